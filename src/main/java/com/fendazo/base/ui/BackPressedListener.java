/*
 * Callback contract for back presses; BaseFragment implements it and returns false by default.
 */
package com.fendazo.base.ui;

public interface BackPressedListener {
    boolean onBackPressed();
}
