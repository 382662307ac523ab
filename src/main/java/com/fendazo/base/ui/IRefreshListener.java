/*
 * Lets a page be reloaded on demand and have refreshing switched on or off.
 */
package com.fendazo.base.ui;

public interface IRefreshListener {
    public void refresh();

    //控制是否允许刷新
    public void setRefresh(boolean enabled);
}
