/*
 * Switches to a home tab by index and looks up tab indexes by tag.
 */
package com.fendazo.base.ui;

public interface IBackHomeListener {
    public void setBackHomeIndex(int toIndex);

    public int getTabIndex(String tabTag);
}
