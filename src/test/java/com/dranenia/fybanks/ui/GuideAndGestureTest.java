/*
 * Exercises the guide pages and the gesture lock screens, each opened the way the home page opens
 * it: openFromPage calls jskit.openWindow on a started MainActivity and returns the intent that
 * results, which the test then builds into the target activity. draw lays out a lock pad and sends
 * it one down, move and up sequence through the centres of chosen child nodes. The gesture test
 * saves a pattern with GestureModifyActivity, then checks it with two GestureVerifyActivity
 * instances that read the pattern saved in SpUtils.
 */
package com.dranenia.fybanks.ui;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;

import com.fendazo.base.util.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideAndGestureTest {

    @After
    public void close() {
        closeAll();
    }

    /** The intent a server page config opens, as the home page's jskit.openWindow sends it. */
    private static Intent openFromPage(String pageTag) {
        WebView home = tabWebView(startMain().get(), "fy_home");
        // Clearing first keeps an activity that MainActivity started by itself from being taken
        // for the one openWindow starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        jskit(home).openWindow("{\"type\":1,\"pageTag\":\"" + pageTag + "\"}");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void draw(ViewGroup lock, int... nodes) {
        for (int i = 0; i < 2; i++) {   // the pad adds its nodes while measuring
            lock.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        }
        // Laying out at the measured 600 by 600 size gives each node real bounds, which the move
        // events below aim at.
        lock.layout(0, 0, lock.getMeasuredWidth(), lock.getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int n : nodes) {
            // Each move goes to the centre of child n, worked out from its laid-out bounds, so
            // node numbers are the pad's child indices; down and up both go to (1, 1).
            View c = lock.getChildAt(n);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
                    c.getLeft() + c.getWidth() / 2f, c.getTop() + c.getHeight() / 2f, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the screen posts with a delay of up to one second after the gesture, so its
        // effects show before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The hand-off that both the guide start button and a successful gesture end with:
     * MainActivity is started and this screen is finishing.
     */
    private static void assertOpensMain(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Guide pages: swiping to the last page shows the start button, which opens MainActivity. */
    @Test
    public void guidePagesEndWithStartButtonOpeningMain() {
        Intent intent = openFromPage("fy_guide");
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        GuideActivity guide = track(Robolectric.buildActivity(GuideActivity.class, intent).setup()).get();
        ViewPager pager = guide.findViewById(R.id.vpGuidImage);
        TextView start = guide.findViewById(R.id.btnStart);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, start.getVisibility());
        // The start button follows the current page: visible on the last page (index 2 of 3),
        // invisible again after moving back to page 1.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        // While page 2 is shown, the third indicator point reads as disabled.
        assertFalse(((ViewGroup) guide.findViewById(R.id.llGuidePoint)).getChildAt(2).isEnabled());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(2);
        start.performClick();
        assertOpensMain(guide);
    }

    /** Gesture lock: drawn twice it is stored; the stored pattern opens main, wrong ones count five tries. */
    @Test
    public void gesturePatternIsStoredThenVerified() {
        Intent intent = openFromPage("fy_gesture_modify");
        GestureModifyActivity modify = track(Robolectric.buildActivity(GestureModifyActivity.class, intent).setup()).get();
        ViewGroup lock = modify.findViewById(R.id.view_gesture_lockview_modify);
        TextView tip = modify.findViewById(R.id.tv_gesture_modify_input_tip);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.tv_gesture_modify_skip).getVisibility());
        // A first drawing through 0, 1, 2 and 5 only asks for the gesture to be drawn again.
        draw(lock, 0, 1, 2, 5);
        assertEquals("请再一次绘制手势。", tip.getText().toString());
        // A different second drawing is rejected as a mismatch and nothing is saved, so the next
        // two drawings start over from a first drawing.
        draw(lock, 0, 1, 2, 4);
        assertEquals("两次手势不一致，请重新设置。", tip.getText().toString());
        assertNull(SpUtils.getData("gesture.lock.data"));
        // Two matching drawings save the pattern, turn the lock on and hand off to main.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertNotNull(SpUtils.getData("gesture.lock.data"));
        assertTrue(SpUtils.isUseGestureLock());
        assertOpensMain(modify);

        GestureVerifyActivity verify = track(Robolectric.buildActivity(GestureVerifyActivity.class).setup()).get();
        ViewGroup vlock = verify.findViewById(R.id.view_gesture_lockview_verify);
        // A wrong pattern shows the first of five tries and leaves the screen open.
        draw(vlock, 3, 4, 5);
        assertEquals("手势验证失败(1/5)", ((TextView) verify.findViewById(R.id.tv_gesture_verify_input_tip)).getText().toString());
        assertFalse(verify.isFinishing());
        draw(vlock, 0, 1, 2, 5);
        assertOpensMain(verify);

        // On a fresh verify screen, four wrong drawings keep it open, and the fifth finishes it
        // without starting any activity.
        GestureVerifyActivity tries = track(Robolectric.buildActivity(GestureVerifyActivity.class).setup()).get();
        for (int i = 0; i < 4; i++) {
            draw(tries.findViewById(R.id.view_gesture_lockview_verify), 6, 7, 8);
        }
        assertFalse(tries.isFinishing());
        draw(tries.findViewById(R.id.view_gesture_lockview_verify), 6, 7, 8);
        assertTrue(tries.isFinishing());
        assertNull(shadowOf(tries).getNextStartedActivity());
    }
}
