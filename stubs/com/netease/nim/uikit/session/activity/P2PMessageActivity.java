/*
 * Stand-in for the NetEase IM UIKit single-chat screen (project-customised copy). There is no
 * NetEase server here, so the screen is a plain page that names the account it was opened for.
 */
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.netease.nim.uikit.ImNotificationListener;
import com.netease.nim.uikit.NimUIKit;

/**
 * 单聊界面
 */
public class P2PMessageActivity extends AppCompatActivity {

    public static final String EXTRA_ACCOUNT = "account";

    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(account);
        setContentView(title);
        setTitle(account);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 进入会话时清除该账号的通知
        ImNotificationListener listener = NimUIKit.getPushListener();
        if (listener != null) {
            listener.removeImNotifis(account);
        }
    }
}
