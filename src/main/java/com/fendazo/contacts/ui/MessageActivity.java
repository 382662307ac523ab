/*
 * Shows the message hub: buttons for system messages, logistics and contacts, each with a new-item
 * dot, above an embedded list of recent IM conversations. Counts in the launch extras decide the
 * dots. The message and logistics buttons open URLs from the same extras in PoplayerActivity,
 * through a page config matched by PageConfigHelper, and clear their dot. The contacts button
 * opens ContactsAndImActivity when the user is signed in, and otherwise the login page with it as
 * referrer. Every tap first closes any swiped-open rows in the conversation list.
 */
package com.fendazo.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.ActivityBackStackManager;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.user.UserBaseManager;
import com.fendazo.base.util.Logger;
import com.fendazo.contacts.R;
import com.fendazo.netease_im.im_manager.UserImManager;
import com.netease.nim.uikit.custom.left_slip_delete.SwipeItemLayout;
import com.netease.nim.uikit.recent.RecentContactsFragment;

/**
 * 描述：消息页
 */
public class MessageActivity extends BaseNativeActivity implements View.OnClickListener {

    private static final String TAG = MessageActivity.class.getName();
    private View mMsgPageDot;
    private View mExpressDot;
    private Bundle bundle;
    private boolean expressIsNew;
    private boolean msgPageIsNew;
    private RecyclerView mRecyclerView;
    private RecentContactsFragment mRecentFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_message;
    }

    @SuppressWarnings("ConstantConditions")
    protected void getIntentData() {
        Intent intent = getIntent();
        // The launch extras are kept in the field because onClick and gotoPageMsg read their URLs
        // later.
        bundle = intent.getExtras();
        if (null != bundle) {
            try {
                int SYSTEM_MSG_COUNT = bundle.getInt("appMsgCount");
                int EXP_ROUTER_MSG_COUNT = bundle.getInt("expRouterMsgCount");
                // A missing key reads as 0, which means no dot. For example, appMsgCount 3 lights
                // the message dot, while expRouterMsgCount 0 leaves the logistics dot hidden.
                msgPageIsNew = !(SYSTEM_MSG_COUNT == 0);
                expressIsNew = !(EXP_ROUTER_MSG_COUNT == 0);
            } catch (Exception e) {
                Logger.d(TAG, "消息窗口Intent参数解析异常");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        getIntentData();
        Button iv_express = (Button) findViewById(R.id.iv_message_express);
        Button iv_msg_page = (Button) findViewById(R.id.iv_message_page);
        findViewById(R.id.iv_message_contacts).setOnClickListener(this);
        iv_express.setOnClickListener(this);
        iv_msg_page.setOnClickListener(this);
        mMsgPageDot = findViewById(R.id.iv_message_page_dot);
        mExpressDot = findViewById(R.id.iv_message_express_dot);
        setNewMsgDot();
        FragmentManager fragmentManager = getSupportFragmentManager();
        mRecentFragment = new RecentContactsFragment();
        // commit only schedules the transaction, so the fragment's list may not exist yet and the
        // call below can return null. onClick fetches the list again when it is still null.
        fragmentManager.beginTransaction()
                .add(R.id.message_recentcontacts_fragment, mRecentFragment)
                .commit();
        mRecyclerView = mRecentFragment.getRecyclerView();
    }

    @Override
    protected void initData() {
        super.initData();
        UserImManager.checkImLoginState(this);
    }

    private void setNewMsgDot() {
        if (msgPageIsNew) {
            mMsgPageDot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's layout space, so the buttons do not shift when it is
            // cleared.
            mMsgPageDot.setVisibility(View.INVISIBLE);
        }
        if (expressIsNew) {
            mExpressDot.setVisibility(View.VISIBLE);
        } else {
            mExpressDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (null == mRecyclerView) {
            mRecyclerView = mRecentFragment.getRecyclerView();
        }
        // Closes any row left swiped open before navigating away.
        SwipeItemLayout.closeAllItems(mRecyclerView);
        int i = v.getId();
        boolean isLogin = UserBaseManager.isSign();

        if (i == R.id.iv_message_page) {//看消息
            gotoPageMsg();
        } else if (i == R.id.iv_message_contacts) {//看我的好友列表
            if (isLogin) {
                startActivity(new Intent().setClassName(getPackageName(), ContactsAndImActivity.class.getName()));
            } else {
                PageConfigBean targetPageConfig = new PageConfigBean();
                // The referrer class and the "fy_login" tag go to ActivityBackStackManager along
                // with the login page, instead of opening contacts directly.
                targetPageConfig.setReferrerClazz(ContactsAndImActivity.class.getName());
                targetPageConfig.setPageTag("fy_login");
                ActivityBackStackManager.getInstance().startActivityWrapper(this, LoginActivity.class.getName(), targetPageConfig);
            }
        } else if (i == R.id.iv_message_express) {//看物流
            String url = bundle.getString("expressRouterMsgUrl");
            PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(url);
            Intent intent = new Intent(this, PoplayerActivity.class);
            // A fresh Bundle for the outgoing intent, holding the config under "page.config". It
            // shadows the field that holds the launch extras.
            Bundle bundle = new Bundle();
            bundle.putSerializable("page.config", targetPageConfig);
            intent.putExtras(bundle);
            startActivity(intent);
            // The logistics dot clears only for a signed-in user, while the message dot in
            // gotoPageMsg clears every time.
            if (isLogin) {
                expressIsNew = false;
                setNewMsgDot();
            }
        }
    }

    private void gotoPageMsg() {
        String url = bundle.getString("appMsgUrl");
        PageConfigBean targetPageConfig = PageConfigHelper.matchPageConfig(url);
        Intent intent = new Intent(this, PoplayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page.config", targetPageConfig);
        intent.putExtras(bundle);
        startActivity(intent);
        msgPageIsNew = false;
        setNewMsgDot();
    }
}
