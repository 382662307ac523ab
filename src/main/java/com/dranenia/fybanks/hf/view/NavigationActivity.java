/*
 * Hosts the three main pages in a pager with a bottom bar of three tab buttons, and keeps the tab
 * styling in step with the page shown. BaseActivity.onCreate calls initView, initData and event in
 * that order. initData publishes this activity to GlobalConfig, builds the pager and then styles
 * the tabs with the start page's tab highlighted. A tab click moves the pager with no animation.
 * The page-change listener then records the new index in fCurrentIndex and restyles all three
 * tabs, so fCurrentIndex is the state that both the listener and getCurrentIndex read.
 */
package com.dranenia.fybanks.hf.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.view.base.BaseActivity;
import com.dranenia.fybanks.hf.widgets.images.config.GlobalConfig;

public class NavigationActivity extends BaseActivity implements View.OnClickListener {

    private NavigationPagerAdapter fAdapter;
    private NavigationViewPager fPager;

    /**
     * Starts at 0, the page shown when no start page is chosen. The listener only restyles tabs
     * when a selected page differs from this value.
     */
    private int fCurrentIndex = 0;

    private boolean fFirstTime;
    long fCurrentTime;
    long fLastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    @Override
    public Object initViewModel() {
        return null;
    }

    @Override
    public void initView(View root) {
        // Turns on hardware acceleration for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_index);

    }

    @Override
    public void initData() {
        // A static reference to this activity, stored before any page or tab is set up.
        GlobalConfig.context = this;
        init();
        extraJump();
    }

    @Override
    public void event() {

    }

    @Override
    protected void onDestroy() {
        if (GlobalConfig.context == this) {
            GlobalConfig.context = null;
        }
        super.onDestroy();
    }

    private void init() {
        getWindow().setBackgroundDrawable(null);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        initViewPager();
        initTabView(fCurrentIndex);
    }

    /**
     * 初始化page列表
     */
    private void initViewPager() {

        fPager = (NavigationViewPager) findViewById(R.id.pager);
        fAdapter = new NavigationPagerAdapter(getSupportFragmentManager());

        // Keeps up to three pages on each side of the current one alive. With three tabs, every
        // page stays created and switching does not rebuild it.
        fPager.setOffscreenPageLimit(3);
        fPager.setAdapter(fAdapter);
        fPager.setScrollble(false);
        fPager.setOnPageChangeListener(new GuidePageChangeListener());
        // The start page comes as a string extra, so it has to be parsed.
        String pageIndex = getIntent().getStringExtra("selectedIndex");

        if (!TextUtils.isEmpty(pageIndex)) {// 指定了初始页
            try {
                // Non-numeric text such as "abc" makes valueOf throw, so fCurrentIndex stays 0. A
                // number such as "5" is parsed but matches no branch, so no page is chosen.
                int startIndex = Integer.valueOf(pageIndex);
                if (startIndex == 0) {// 首页

                    onFinancing();

                } else if (startIndex == 1) {// 我的
                    onMy();
                } else if (startIndex == 2) {// 设置

                    onSetting();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fPager.setCurrentItem(fCurrentIndex);
    }

    /**
     * 初始化bottom tab
     */
    private void initTabView(int position) {
        findViewById(R.id.button_state1).setOnClickListener(this);
        findViewById(R.id.button_state2).setOnClickListener(this);
        findViewById(R.id.button_state3).setOnClickListener(this);

        this.financing(position == 0);
        this.my(position == 1);
        this.setting(position == 2);
    }

    /**
     * 首页tab
     */
    public void onFinancing() {
        if (fPager.getCurrentItem() == 0) {

        }
        // Passing false jumps with no scroll animation. If the page really changes,
        // GuidePageChangeListener.onPageSelected restyles the tabs.
        fPager.setCurrentItem(0, false);
    }

    /**
     * 我的 tab
     */
    public void onMy() {

        fPager.setCurrentItem(1, false);
    }

    /**
     * 设置 tab
     */
    public void onSetting() {

        fPager.setCurrentItem(2, false);
    }

    /**
     * Styles the first tab. Selected means color_F5A623 text and a selected label; otherwise it
     * gets color_999999 and an unselected label. my and setting repeat this for the second and
     * third tabs.
     */
    private void financing(boolean isSelect) {
        Button button = (Button) findViewById(R.id.button_state1);
        TextView text = (TextView) findViewById(R.id.tab_text1);
        if (isSelect) {
            button.setTextColor(getResources().getColor(R.color.color_F5A623));
            text.setSelected(true);
        } else {
            button.setTextColor(getResources().getColor(R.color.color_999999));
            text.setSelected(false);
        }
    }

    private void my(boolean isSelect) {
        Button button = (Button) findViewById(R.id.button_state2);
        TextView text = (TextView) findViewById(R.id.tab_text2);
        if (isSelect) {
            button.setTextColor(getResources().getColor(R.color.color_F5A623));
            text.setSelected(true);
        } else {
            button.setTextColor(getResources().getColor(R.color.color_999999));
            text.setSelected(false);
        }
    }

    private void setting(boolean isSelect) {
        Button button = (Button) findViewById(R.id.button_state3);
        TextView text = (TextView) findViewById(R.id.tab_text3);
        if (isSelect) {
            button.setTextColor(getResources().getColor(R.color.color_F5A623));
            text.setSelected(true);
        } else {
            button.setTextColor(getResources().getColor(R.color.color_999999));
            text.setSelected(false);
        }
    }

    /**
     * 额外跳转
     */
    private void extraJump() {
        String screenType = getIntent().getStringExtra("screenType");
        if (!TextUtils.isEmpty(screenType)) {

        }
    }

    /**
     * Holds the last index recorded by the listener.
     */
    public int getCurrentIndex() {
        return fCurrentIndex;
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to the method that moves the pager to that button's page.
        switch (v.getId()) {
            case R.id.button_state1:// 首页
                this.onFinancing();
                break;
            case R.id.button_state2:// 我的
                this.onMy();
                break;

            case R.id.button_state3:// 设置
                this.onSetting();
                break;


        }
    }


    private class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pageIndex) {
            // Skips restyling when the page is already the recorded one. For example, selecting
            // page 0 at start changes nothing, because initTabView(0) already styled it.
            if (fCurrentIndex != pageIndex) {
                fCurrentIndex = pageIndex;
                financing(pageIndex == 0);
                my(pageIndex == 1);
                setting(pageIndex == 2);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    }

}
