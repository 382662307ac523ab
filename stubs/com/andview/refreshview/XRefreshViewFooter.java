/*
 * Stand-in for the XRefreshView library (huxq17/XRefreshView), which no registry serves: the
 * load-more footer that sits as the last row of a BaseRecyclerAdapter. It shows whether more can be
 * loaded (tap or pull up), is loading, has failed (tap to retry) or has loaded everything.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRefreshViewFooter extends LinearLayout {

    private final TextView mHintText;

    public XRefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mHintText = new TextView(context);
        mHintText.setTextColor(Color.GRAY);
        addView(mHintText);
        onStateReady();
    }

    public void onStateReady() {
        mHintText.setText("点击或上拉加载更多");
    }

    public void onReleaseToLoadMore() {
        mHintText.setText("松开加载更多");
    }

    public void onStateLoading() {
        mHintText.setText("正在加载...");
    }

    public void onStateFail() {
        mHintText.setText("加载失败，点击重试");
    }

    public void onStateComplete() {
        mHintText.setText("没有更多数据了");
    }
}
