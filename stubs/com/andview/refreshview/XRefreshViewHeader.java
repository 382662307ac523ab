/*
 * Stand-in for the XRefreshView library (huxq17/XRefreshView), which no registry serves: the pull
 * header that XRefreshView puts above its content. It shows the pull state and, unless hidden, the
 * time of the last successful refresh.
 */
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XRefreshViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAIL = 4;

    private final TextView mStateText;
    private final TextView mTimeText;

    public XRefreshViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mStateText = new TextView(context);
        mStateText.setTextColor(Color.DKGRAY);
        addView(mStateText);
        mTimeText = new TextView(context);
        mTimeText.setTextColor(Color.GRAY);
        mTimeText.setTextSize(11);
        addView(mTimeText);
        setState(STATE_NORMAL);
        setRefreshTime(0);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_READY:
                mStateText.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mStateText.setText("正在刷新...");
                break;
            case STATE_SUCCESS:
                mStateText.setText("刷新成功");
                break;
            case STATE_FAIL:
                mStateText.setText("刷新失败");
                break;
            default:
                mStateText.setText("下拉刷新");
                break;
        }
    }

    public void setRefreshTime(long lastRefreshTime) {
        if (lastRefreshTime <= 0) {
            mTimeText.setText("尚未刷新");
        } else {
            mTimeText.setText("上次刷新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(lastRefreshTime)));
        }
    }

    public void hideTime() {
        mTimeText.setVisibility(View.GONE);
    }
}
