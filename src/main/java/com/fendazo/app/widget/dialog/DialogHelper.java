/*
 * Builds a PopView for bean inside rootView and immediately asks PopViewManager to show it, with
 * onTapClick receiving the bean when the banner is tapped.
 */
package com.fendazo.app.widget.dialog;

import android.view.ViewGroup;

/**
 * dialog helper
 */

public class DialogHelper {

    /**
     * create pop view
     *
     * @param rootView   ViewGroup
     * @param bean       PopViewBean
     * @param onTapClick ActionCallback<PopViewBean>
     */
    public static void createPopView(ViewGroup rootView, PopViewBean bean, ActionCallback<PopViewBean> onTapClick) {
        PopView.make(rootView, bean, onTapClick).show();
    }
}
