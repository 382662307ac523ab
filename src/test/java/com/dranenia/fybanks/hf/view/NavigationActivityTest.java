/*
 * Checks NavigationActivity's three-page pager: the bottom bar moves between pages and marks the
 * matching tab text as selected. Each page's RecyclerView fills from the stub server's answers.
 * The first list starts with a banner header whose pager slides on its own and stands still while
 * a touch is held. Repeated answers must replace that list's rows rather than add to them. Each
 * test builds a fresh activity and waits on the main looper until the asynchronous answers have
 * arrived.
 */
package com.dranenia.fybanks.hf.view;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.view.index.TabFinancingView;
import com.dranenia.fybanks.hf.view.index.TabHeFaO2OView;
import com.dranenia.fybanks.hf.view.index.widget.AdBannerView;
import com.dranenia.fybanks.hf.view.index.widget.AdBannerWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @BeforeClass
    public static void server() {
        StubApiServer.ensureStarted();
    }

    /**
     * Page 0 is the TabFinancingView fragment and page 1 is the user-visible TabHeFaO2OView
     * fragment. Because && binds tighter than ||, the visibility check applies only to page 1. Any
     * other index, or a page not yet added, fails the test.
     */
    private static Fragment page(NavigationActivity activity, int i) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (i == 0 && f instanceof TabFinancingView || i == 1 && f instanceof TabHeFaO2OView && f.getUserVisibleHint()) {
                return f;
            }
        }
        throw new AssertionError("no page " + i);
    }

    /** The bottom bar switches the three pages; both lists fill from the answers, the first under its banner. */
    @Test
    public void bottomBarSwitchesPagesAndListsFillFromAnswers() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        NavigationViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.tab_text1).isSelected());

        RecyclerView list = page(activity, 0).getView().findViewById(R.id.earnMoneyList);
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        // A negative view type at position 0 marks the banner header, so data rows start at
        // adapter position 1.
        assertTrue(list.getAdapter().getItemViewType(0) < 0);   // the banner header
        // Measuring and laying out the list at 480 by 1600 makes it create row views. That lets
        // child 1, the first data row, be read; its first child is the name text.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        TextView firstName = (TextView) ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals("EOS", firstName.getText().toString());

        // Clicking the second button must move the pager to item 1 and move the selected state
        // from tab text 1 to tab text 2.
        activity.findViewById(R.id.button_state2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab_text2).isSelected());
        assertFalse(activity.findViewById(R.id.tab_text1).isSelected());
        RecyclerView list2 = page(activity, 1).getView().findViewById(R.id.earnMoneyList);
        // The second list is expected to hold exactly four items, while the first holds at least
        // five including its header.
        waitFor(() -> list2.getAdapter().getItemCount() == 4);
    }

    /** Every answer to the first page's repeated requests leaves the same four asset rows. */
    @Test
    public void repeatedAnswersKeepFourAssetRows() throws InterruptedException {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView list = page(activity, 0).getView().findViewById(R.id.earnMoneyList);
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        // Forty rounds of 50 ms looper time plus 50 ms real sleep, about two seconds of each, let
        // posted timers and background answers come in several times.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Exactly five items after all those answers shows that each answer replaced the rows
        // instead of appending to them.
        assertEquals(5, list.getAdapter().getItemCount());   // the banner header and four rows
    }

    /** The banner slides by itself every 5 s and holds still while a finger is down. */
    @Test
    public void bannerSlidesByItselfAndPausesOnTouch() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView list = page(activity, 0).getView().findViewById(R.id.earnMoneyList);
        AdBannerWindow banner = (AdBannerWindow) list.findViewHolderForAdapterPosition(0).itemView;
        AdBannerView pager = banner.findViewById(R.id.adViewPager);
        View first = pager.getCurrentPage();
        // Six seconds of looper time passes one slide interval, so the current page must differ
        // from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View second = pager.getCurrentPage();
        assertNotSame(first, second);

        long t = SystemClock.uptimeMillis();
        // With ACTION_DOWN held, twelve seconds must leave the page unchanged. The matching
        // ACTION_UP at t + 50 lets sliding resume, which shows after another six seconds.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertSame(second, pager.getCurrentPage());
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotSame(second, pager.getCurrentPage());
    }
}
