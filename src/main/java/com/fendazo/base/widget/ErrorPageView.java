/*
 * Static helper for the full-page error view shown over a page that failed to load. Tapping the
 * page (or its reload text) runs the given callback, which reloads the page.
 */
package com.fendazo.base.widget;

import android.content.Context;
import android.view.View;

import com.fendazo.base.R;
import com.fendazo.base.webview.OnActionCallback;

/**
 * 错误页
 */
public class ErrorPageView {

    private ErrorPageView() {
    }

    /**
     * 获取错误页，点击后重新加载
     */
    public static View getErrorView(Context context, final OnActionCallback callback) {
        View errorView = View.inflate(context, R.layout.view_error_page, null);
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.callback();
                }
            }
        };
        errorView.setOnClickListener(reload);
        errorView.findViewById(R.id.tv_error_reload).setOnClickListener(reload);
        return errorView;
    }
}
