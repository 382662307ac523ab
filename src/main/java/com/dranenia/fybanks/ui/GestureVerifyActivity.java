/*
 * Checks a drawn gesture against the pattern string stored under "gesture.lock.data" and opens
 * MainActivity on a match. Every drawing counts as one try; each failure clears the pad and shows
 * a counter, and the fifth failure closes the screen without going on.
 */
package com.dranenia.fybanks.ui;

import android.content.Intent;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;
import com.fendazo.base.ui.BaseActivity;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.dranenia.fybanks.widget.GestureLockViewGroup;
import com.dranenia.fybanks.widget.OnGestureLockViewListener;

import java.util.List;

/**
 * 验证手势密码界面
 */

public class GestureVerifyActivity extends BaseActivity {

    private static String LOG_TAG = GestureVerifyActivity.class.getName();

    private TextView tvInputTip;
    private GestureLockViewGroup mGestureLockViewGroup;
    /**
     * Fixed at 5; it is used both in the failure text and as the limit that closes the screen.
     */
    private final int MAX_TRY_TIMES = 5;//最大尝试次数
    private int tryUseTimes = 0;//已经尝试使用的次数

    @Override
    public int getLayout() {
        return R.layout.activity_gesture_verify;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.activity_gesture_verify_root;
    }

    @Override
    protected void initView() {
        tvInputTip = (TextView) findViewById(R.id.tv_gesture_verify_input_tip);

        // Read once when the view is built, so a pattern saved later is not seen by this screen
        // instance.
        final String gestureLockData = SpUtils.getData("gesture.lock.data");

        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.view_gesture_lockview_verify);
        mGestureLockViewGroup.setOnGestureLockViewListener(new OnGestureLockViewListener() {
            @Override
            public void onGestureLockEvent(List<Integer> selectedVals) {

                // Counted before the check, so a match on the third try still leaves the count at
                // 3, though it is not used after success.
                tryUseTimes++;

                String selectedVal = StringUtils.list2String(selectedVals);
                // The stored value sits on the argument side of equals; if no pattern was stored
                // it is null, and equals returns false, so every drawing then fails.
                if (selectedVal != null && selectedVal.equals(gestureLockData)) {
                    tvInputTip.setText("验证成功");
                    startNextActivity();
                } else  {
                    mGestureLockViewGroup.resetGestureLock(1000L);
                    // Example: the second wrong drawing shows "(2/5)".
                    tvInputTip.setText("手势验证失败(" + tryUseTimes + "/" + MAX_TRY_TIMES + ")");

                    // Uses >= so the limit still holds if the count passes 5.
                    if (tryUseTimes >= MAX_TRY_TIMES) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void startNextActivity() {
        Intent intent = new Intent(GestureVerifyActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
