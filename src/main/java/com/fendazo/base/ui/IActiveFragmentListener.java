/*
 * Lets a host be told which BaseFragment is currently active.
 */
package com.fendazo.base.ui;

public interface IActiveFragmentListener {
    public void setActiveFragment(BaseFragment fragment);
}
