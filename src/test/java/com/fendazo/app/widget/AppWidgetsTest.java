/*
 * Runs Robolectric tests that build the app's display widgets from attribute sets, attach them to
 * a frame inside a freshly set-up activity, and check their views, colours, timing and callbacks.
 * Listener callbacks append tagged strings to the shared events list, and each test compares that
 * list with what the taps should report. Checks that depend on layout call layOut, which measures
 * the root at a fixed 480 by 800 px and then drains the main looper so posted work runs. The
 * banner's timer is waited out with real sleeps while the looper is idled, whereas the push
 * message banner is timed by advancing the looper clock.
 */
package com.fendazo.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendazo.app.widget.banner.BannerView;
import com.fendazo.app.widget.bulletin.BulletinPairs;
import com.fendazo.app.widget.bulletin.BulletinView;
import com.fendazo.app.widget.dialog.ActionCallback;
import com.fendazo.app.widget.dialog.DialogHelper;
import com.fendazo.app.widget.dialog.PopViewBean;
import com.fendazo.app.widget.support.DefaultImageLoader;
import com.fendazo.app.widget.util.StyleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The widgets the app uses: banner, bulletin, push message banner and folding text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetsTest {

    /**
     * Rebuilt by setUp for every test, and used as the context of every widget the test creates.
     */
    private FragmentActivity activity;
    private FrameLayout root;
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test;
     * listeners add entries such as banner@1 or thumb plus a path.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so its window exists
        // before setContentView attaches the root frame.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * EXACTLY specs pin the root to 480 by 800 px, so any size derived from the width is fixed;
     * idling afterwards runs the work the widgets posted while being measured or laid out.
     */
    private void layOut() {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the paint colour of indicator dot i; the cast throws ClassCastException if a dot's
     * background is not a ShapeDrawable.
     */
    private static int dotColor(ViewGroup dots, int i) {
        return ((ShapeDrawable) dots.getChildAt(i).getBackground()).getPaint().getColor();
    }

    @Test
    public void bannerLoopsPagesByItselfWithDots() throws Exception {
        // The interval and aspectRatio attributes are read from the attribute set just as they
        // would be from a layout file.
        BannerView<String> banner = new BannerView<>(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.interval, "500").addAttribute(R.attr.aspectRatio, "0.25").build());
        root.addView(banner, new FrameLayout.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onClick(View view, int position) {
                events.add("banner@" + position);
            }
        });
        banner.loadItems(Arrays.asList("http://localhost:9/a.jpg", "http://localhost:9/b.jpg", "http://localhost:9/c.jpg"));
        banner.start();
        layOut();
        // Lets any pre-draw listener the banner registered run, and the second layOut then
        // measures again with whatever that listener changed.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        layOut();

        ViewPager pager = banner.getViewPager();
        ViewGroup dots = banner.findViewById(R.id.ll_circle_indicator);
        // Three items give five pages: the test expects one extra page at each end, with the first
        // real item at page 1.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        // Dot 0 marks the current item in white, and the others are dark grey.
        assertEquals(Color.WHITE, dotColor(dots, 0));
        assertEquals(Color.DKGRAY, dotColor(dots, 1));
        // The aspectRatio attribute sets the pager height from its width.
        assertEquals(120, pager.getHeight());
        // With items loaded, the no-banner placeholder is hidden.
        assertEquals(View.GONE, banner.findViewById(R.id.iv_no_banner).getVisibility());

        // The timer's first tick comes 2 s after start and moves to the next page.
        long end = System.currentTimeMillis() + 5000;
        // Polls in wall-clock time for up to 5 s, idling the main looper every 100 ms so the page
        // change the tick posts can run; the loop ends as soon as the page leaves 1.
        while (pager.getCurrentItem() == 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopping before the asserts keeps a later tick from moving the page past 2.
        banner.stop();
        // Page 2 holds the second item, so the white mark moves to dot 1 and dot 0 turns dark
        // grey.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.DKGRAY, dotColor(dots, 0));
        assertEquals(Color.WHITE, dotColor(dots, 1));

        // Taps on any page, copies included, report the item's index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the pages the pager has created are its children, so the loop clicks whatever
            // copies exist.
            pager.getChildAt(i).performClick();
        }
        // containsAll is used rather than equality because how many pages exist, and in what
        // order, decides the number and order of the events; the list is printed if the check
        // fails.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("banner@0", "banner@1", "banner@2")));
    }

    @Test
    public void bannerWithoutItemsShowsPlaceholder() {
        // An empty attribute set leaves every attribute at its default.
        BannerView<String> banner = new BannerView<>(activity, Robolectric.buildAttributeSet().build());
        root.addView(banner);
        // An empty list shows the placeholder and sets no adapter, so getAdapter() returns null.
        banner.loadItems(new ArrayList<String>());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_no_banner).getVisibility());
        assertNull(banner.getViewPager().getAdapter());
    }

    @Test
    public void bannerLoadedAgainShowsOnlyTheNewItems() {
        BannerView<String> banner = new BannerView<>(activity, Robolectric.buildAttributeSet().build());
        root.addView(banner);
        banner.loadItems(Arrays.asList("http://localhost:9/a.jpg", "http://localhost:9/b.jpg", "http://localhost:9/c.jpg"));
        // The second load replaces the first rather than appending to it.
        banner.loadItems(Arrays.asList("http://localhost:9/d.jpg", "http://localhost:9/e.jpg"));
        layOut();

        ViewGroup dots = banner.findViewById(R.id.ll_circle_indicator);
        // Two items give 2 + 2 = 4 pages, and the dots are rebuilt to two, with the first marked
        // white again.
        assertEquals(4, banner.getViewPager().getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(Color.WHITE, dotColor(dots, 0));
    }

    @Test
    public void bannerEmptiedAfterItemsKeepsPaging() {
        BannerView<String> banner = new BannerView<>(activity, Robolectric.buildAttributeSet().build());
        root.addView(banner);
        banner.loadItems(Arrays.asList("http://localhost:9/a.jpg", "http://localhost:9/b.jpg"));
        banner.loadItems(new ArrayList<String>());
        // Moving to page 2 after the list was emptied must not throw, and the placeholder stays
        // visible.
        banner.getViewPager().setCurrentItem(2);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_no_banner).getVisibility());
    }

    @Test
    public void bulletinRotatesItsLinesAndReportsTaps() {
        // The title attribute sets the label text, and the icon attribute gives the label icon a
        // mipmap resource.
        BulletinView bulletin = new BulletinView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bulletin_title, "快讯").addAttribute(R.attr.bulletin_icon, "@mipmap/icon_none").build());
        root.addView(bulletin);
        BulletinPairs first = new BulletinPairs();
        first.setTitle("Rates go up");
        // Only the first pair has a thumbnail URL, so only its row shows a thumbnail and only one
        // load is recorded.
        first.setThumbUrl("http://localhost:9/t.png");
        BulletinPairs second = new BulletinPairs();
        second.setTitle("Branch closed");
        bulletin.setOnBulletinClickListener(new BulletinView.OnBulletinClickListener() {
            @Override
            public void onClick(View v, int position) {
                events.add("bulletin@" + position);
            }
        });
        // Records each thumbnail path instead of loading an image.
        bulletin.setImageLoader(new DefaultImageLoader() {
            @Override
            public void loadImage(Context context, Object path, ImageView imageView) {
                events.add("thumb " + path);
            }
        });
        bulletin.setBulletinPairsList(Arrays.asList(first, second));
        bulletin.start();

        assertEquals("快讯", ((TextView) bulletin.findViewById(R.id.tv_bulletin_label)).getText().toString());
        assertNotNull(((ImageView) bulletin.findViewById(R.id.iv_bulletin_icon)).getDrawable());
        ViewFlipper flipper = bulletin.findViewById(R.id.vf_bulletin_data);
        assertTrue(flipper.isFlipping());
        assertEquals(2, flipper.getChildCount());
        // Row 1 belongs to the second pair, which has no thumbnail.
        View row = flipper.getChildAt(1);
        assertEquals("Branch closed", ((TextView) row.findViewById(R.id.tv_bulletin_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_bulletin_thumb).getVisibility());
        assertEquals(View.VISIBLE, flipper.getChildAt(0).findViewById(R.id.iv_bulletin_thumb).getVisibility());

        // A row tap reports that row's index, and the more link reports -1, which matches no row.
        row.performClick();
        bulletin.findViewById(R.id.tv_bulletin_more).performClick();
        // The thumbnail load comes first: it happened before either tap, while the list was being
        // set or the view was starting.
        assertEquals(Arrays.asList("thumb http://localhost:9/t.png", "bulletin@1", "bulletin@-1"), events);
    }

    @Test
    public void pushMessageBannerShowsForItsDurationAndTakesTaps() {
        // As BaseWebActivity.onPushMessageCallback builds it.
        final PopViewBean bean = new PopViewBean().setDisplayType(PopViewBean.DIALOG_POP_LEFT_TOP).setTitle("Pay")
                .setContent("You received 10.00").setTargetUrl("https://x.test/msg").setOffsetX(5)
                .setOffsetY(100).setHeight(40).setDuration(3000);
        // Collects each bean the tap callback receives.
        final List<PopViewBean> tapped = new ArrayList<>();
        DialogHelper.createPopView(root, bean, new ActionCallback<PopViewBean>() {
            @Override
            public void callback(PopViewBean b) {
                tapped.add(b);
            }
        });
        // Runs the work createPopView posted, so the view is in place before the lookups.
        shadowOf(Looper.getMainLooper()).idle();

        View pop = root.findViewById(R.id.pop_view);
        assertNotNull(pop);
        assertEquals("You received 10.00", ((TextView) pop.findViewById(R.id.tv)).getText().toString());
        // No icon URL was given, so the icon view is hidden.
        assertEquals(View.GONE, pop.findViewById(R.id.iv).getVisibility());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pop.getLayoutParams();
        // The offsets are in dp: offsetY becomes the top margin and offsetX the left margin, each
        // converted to px.
        assertEquals(StyleUtils.dp2px(activity, 100), lp.topMargin);
        assertEquals(StyleUtils.dp2px(activity, 5), lp.leftMargin);
        pop.performClick();
        assertEquals(1, tapped.size());
        // The callback gets the same bean instance that was passed in.
        assertSame(bean, tapped.get(0));

        // Worked: 2500 ms of the 3000 ms duration have passed, so the view is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotNull(root.findViewById(R.id.pop_view));
        // After 3500 ms in total the duration has run out, and the view has been removed from
        // root.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(root.findViewById(R.id.pop_view));
    }

    @Test
    public void newPushMessageReplacesTheOneShown() {
        // A null callback is accepted, and the icon URL makes the icon view visible.
        DialogHelper.createPopView(root, new PopViewBean().setContent("first").setIconUrl("http://localhost:9/u.png")
                .setDuration(5000), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv).getVisibility());
        DialogHelper.createPopView(root, new PopViewBean().setContent("second").setDuration(5000), null);
        shadowOf(Looper.getMainLooper()).idle();
        // One child remains, so the second message replaced the first rather than being added
        // beside it.
        assertEquals(1, root.getChildCount());
        assertEquals("second", ((TextView) root.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void overflowedTextExpandsAndFolds() {
        CustomOverFlowedTextView tv = new CustomOverFlowedTextView(activity);
        tv.setMaxLines(1);
        tv.setText("short");
        // Text that fits on one line is not overflowed, so changeExpandState leaves max lines at
        // one and returns false.
        assertFalse(tv.isOverFlowed(1, 15));
        assertFalse(tv.changeExpandState(1, 15));
        assertEquals(1, tv.getMaxLines());

        // 2000 characters of w are far more than one line holds, so the text overflows.
        char[] text = new char[2000];
        Arrays.fill(text, 'w');
        tv.setText(new String(text));
        assertTrue(tv.isOverFlowed(1, 15));
        // The first call expands to Integer.MAX_VALUE lines and returns true; the next folds back
        // to one line and returns false.
        assertTrue(tv.changeExpandState(1, 15));
        assertEquals(Integer.MAX_VALUE, tv.getMaxLines());
        assertFalse(tv.changeExpandState(1, 15));
        assertEquals(1, tv.getMaxLines());
    }
}
