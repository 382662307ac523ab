/*
 * Runs a two-step gesture setup: the first drawing is kept in memory and the second must match it
 * before the pattern string is saved under "gesture.lock.data", which GestureVerifyActivity later
 * reads. Each drawing arrives through the lock view listener, which advances a round counter and
 * resets it after the second drawing. The intent extra "gesture.lock.modify" picks between
 * first-time setup, which offers a skip and then opens MainActivity, and modification, which just
 * returns.
 */
package com.dranenia.fybanks.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.dranenia.fybanks.widget.GestureLockViewGroup;
import com.dranenia.fybanks.widget.OnGestureLockViewListener;

import java.util.List;

/**
 * 设置手势密码界面
 */

public class GestureModifyActivity extends BaseActivity {

    private static String LOG_TAG = GestureModifyActivity.class.getName();

    private TextView tvSkipSetting, tvInputTip;
    private GestureLockViewGroup mGestureLockViewGroup;
    /**
     * Counts drawings in the current round; it only holds 0, 1 or 2 because every second drawing
     * resets it to 0.
     */
    private int setTimes;//设置次数
    /**
     * Holds the first drawing's string until the second drawing is compared, then is cleared
     * whether or not they matched.
     */
    private String gestureLockData;//手势密码数据
    private boolean isModifyGestureLock = false;//是否是修改手势密码

    @Override
    public int getLayout() {
        return R.layout.activity_gesture_modify;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.activity_gesture_modify_root;
    }

    @Override
    protected void initView() {
        tvSkipSetting = (TextView) findViewById(R.id.tv_gesture_modify_skip);
        tvInputTip = (TextView) findViewById(R.id.tv_gesture_modify_input_tip);

        //判定是首次设置手势密码，还是修改手势密码
        isModifyGestureLock = getIntent().getBooleanExtra("gesture.lock.modify", false);
        // INVISIBLE rather than GONE keeps the skip button's layout space, so the screen does not
        // shift between the two modes.
        if (isModifyGestureLock)  {
            tvSkipSetting.setVisibility(View.INVISIBLE);
        } else {
            tvSkipSetting.setVisibility(View.VISIBLE);
        }

        tvInputTip.setText("请绘制新的手势。");

        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.view_gesture_lockview_modify);
        mGestureLockViewGroup.setOnGestureLockViewListener(new OnGestureLockViewListener() {
            @Override
            public void onGestureLockEvent(List<Integer> selectedVals) {
                // Incremented before the branch, so the first drawing of a round sees 1 and the
                // second sees 2.
                setTimes++;
                String selectedVal = StringUtils.list2String(selectedVals);
                if (setTimes == 1) {
                    gestureLockData = selectedVal;
                    tvInputTip.setText("请再一次绘制手势。");
                } else if (setTimes == 2) {
                    // Example: drawing A then A saves A and leaves; A then B shows the mismatch
                    // tip, and the next drawing starts a new round as the first one.
                    if (gestureLockData != null && gestureLockData.equals(selectedVal)) {
                        SpUtils.setData("gesture.lock.data", selectedVal);
                        SpUtils.setNotFirstUse();
                        SpUtils.setUseGestureLock();
                        startNextActivity();
                    } else {
                        tvInputTip.setText("两次手势不一致，请重新设置。");
                    }
                    // Resetting after both match and mismatch means a failed confirmation never
                    // keeps the old first drawing.
                    gestureLockData = null;
                    setTimes = 0;
                } else {
                    // Only reachable if setTimes somehow passes 2; it logs and does not change the
                    // round.
                    Logger.e(LOG_TAG, "发生不该发生的错误");
                }
                // Runs after every drawing, including the saving one, so the pad is cleared for
                // the next attempt.
                mGestureLockViewGroup.resetGestureLock(1000L);
            }
        });

        tvSkipSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping still marks the app as used, but never calls setUseGestureLock or
                // stores any pattern.
                SpUtils.setNotFirstUse();
                startNextActivity();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void startNextActivity() {
        // When modifying, this screen was opened on top of another, so finishing returns there;
        // first-time setup has nothing underneath and must open MainActivity itself.
        if (isModifyGestureLock) {
            finish();
        } else {
            Intent intent = new Intent(GestureModifyActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
