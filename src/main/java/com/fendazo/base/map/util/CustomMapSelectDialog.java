/*
 * Bottom-anchored dialog that shows one row for each map package in the list and reports the
 * tapped row to a listener. The caller passes the packages to the constructor and sets the
 * listener before show(). onCreate inflates the layout, positions the window and reveals only the
 * matching rows, tagging each row with its package string. Any click dismisses the dialog, but
 * only map rows reach the listener.
 */
package com.fendazo.base.map.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendazo.base.R;

import java.util.ArrayList;
import java.util.List;

public class CustomMapSelectDialog extends Dialog {

    private List<String> mMaps = new ArrayList<>();
    private OnDialogClickListener mOnDialogClickListener;

    private CustomMapSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomMapSelectDialog(Context context, List<String> maps) {
        this(context, R.style.MapSelectDialog);
        // This field is assigned after the theme constructor returns, which is still before
        // onCreate, where initView reads it.
        mMaps = maps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_map_select);

        windowDeploy();//设置窗口位置

        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        // With a null or empty list nothing is wired, not even the cancel row.
        if (mMaps == null || mMaps.size() < 1) return;
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(mOnClickListener);
        for (String map : mMaps) {
            TextView tv_map = null;
            // Strings matching none of the three MapUtils package constants leave tv_map null and
            // are skipped. A duplicate entry just rewires the same row.
            switch (map) {
                case MapUtils.BAIDUMAP_PACKAGENAME:
                    tv_map = findViewById(R.id.tv_dialog_baidu);
                    break;
                case MapUtils.AUTONAVI_PACKAGENAME:
                    tv_map = findViewById(R.id.tv_dialog_autonavi);
                    break;
                case MapUtils.QQMAP_PACKAGENAME:
                    tv_map = findViewById(R.id.tv_dialog_tencent);
                    break;
            }
            if (tv_map != null) {
                tv_map.setVisibility(View.VISIBLE);
                // The tag carries the package name to the listener, which switches on it to pick
                // the app to launch.
                tv_map.setTag(map);
                tv_map.setOnClickListener(mOnClickListener);
            }
        }
    }

    private void windowDeploy() {
        Window window = getWindow();//获取Window对象
        if (window == null) return;
        window.setWindowAnimations(R.style.dialog_map_select_anim);//设置窗口动画
        WindowManager.LayoutParams params = window.getAttributes();//窗口布局对象

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);//设置窗口布局
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resID = v.getId();
            // Setting a listener is optional. A tap on a map row with no listener set still
            // dismisses the dialog.
            if (resID != R.id.tv_dialog_cancel && mOnDialogClickListener != null) {
                mOnDialogClickListener.onDialogClick(v);
            }
            dismiss();
        }
    };

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {
        void onDialogClick(View view);
    }

}
