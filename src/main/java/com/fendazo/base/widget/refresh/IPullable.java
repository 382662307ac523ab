/*
 * Reports whether the content can currently be pulled down or pulled up.
 */
package com.fendazo.base.widget.refresh;

/**
 *  可下拉的控件
 */
public interface IPullable {
    boolean canPullDown();

    boolean canPullUp();
}
