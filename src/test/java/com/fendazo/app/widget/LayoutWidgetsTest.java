/*
 * Runs Robolectric tests that build the module's layout widgets (a tab bar, an image flipper and a
 * search field) from attribute sets, then check the views they create and the callbacks they fire.
 * Image loading goes through colourLoader, which paints each path's hash as a colour, so the item
 * an ImageView shows can be read back from its drawable. Callbacks append tagged strings to
 * events, and each test compares that list with the expected one. Each test gets a freshly set-up
 * activity; only the tab bar test sets content on it, giving its fragments a container.
 */
package com.fendazo.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendazo.app.widget.flipper.BannerFlipperView;
import com.fendazo.app.widget.search.SearchEditView;
import com.fendazo.app.widget.support.ImageLoader;
import com.fendazo.app.widget.tabbar.TabBarView;
import com.fendazo.app.widget.tabbar.TabItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The widgets the module offers for layouts: each built with the attributes a layout would give it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutWidgetsTest {

    /**
     * Set up anew for each test by setUp.
     */
    private FragmentActivity activity;
    /**
     * Starts empty in each test, because JUnit makes a new instance per test method.
     */
    private final List<String> events = new ArrayList<>();

    /** Paints a colour instead of fetching the path, so the test sees which item went where. */
    private final ImageLoader colourLoader = new ImageLoader() {
        @Override
        public void loadImage(android.content.Context context, Object path, ImageView imageView) {
            // Worked: a path of "b" gives the colour int 98, "b".hashCode(), which a test can
            // compare with the drawable's colour.
            imageView.setImageDrawable(new ColorDrawable(path.hashCode()));
        }

        @Override
        public void loadImage(android.content.Context context, Object path, ImageView imageView, int radius) {
            // The radius is ignored, so both overloads paint the same way.
            loadImage(context, path, imageView);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Builds a tab whose label is the tag in upper case, grey (#777777) when unlit and orange
     * (#FF5722) when lit, with a grey icon that turns red when lit; the test gives canLightOn
     * false to the tab that opens an activity.
     */
    private static TabItem tab(String tag, Class cls, boolean canLightOn) {
        TabItem item = new TabItem(tag, tag.toUpperCase(), cls);
        item.setLabelColorHex("#777777");
        item.setLabelOnColorHex("#FF5722");
        item.setDrawable(new ColorDrawable(Color.GRAY));
        item.setDrawableOn(new ColorDrawable(Color.RED));
        item.setCanLightOn(canLightOn);
        return item;
    }

    /**
     * Reads the current colour of tab i's label, which shows whether that tab is lit.
     */
    private static int labelColor(ViewGroup bar, int i) {
        return ((TextView) bar.getChildAt(i).findViewById(R.id.tv_main_tab_item_label)).getCurrentTextColor();
    }

    @Test
    public void tabBarSwitchesFragmentsAndOpensActivities() {
        // The fragContainerId attribute points at the activity's content frame, so tab fragments
        // are placed there.
        TabBarView tabBar = new TabBarView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fragContainerId, "@android:id/content").build());
        // The content frame is set before load, so the container is in place when the first
        // fragment is added.
        activity.setContentView(new FrameLayout(activity));
        tabBar.setTabItemData(Arrays.asList(tab("home", Fragment.class, true), tab("mine", Fragment.class, true),
                tab("scan", FragmentActivity.class, false)));
        tabBar.load();
        // Runs the fragment transaction load queued, so the home fragment can be found below.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup bar = tabBar.findViewById(R.id.tab_bar);
        assertEquals(3, bar.getChildCount());
        assertEquals("MINE", ((TextView) bar.getChildAt(1).findViewById(R.id.tv_main_tab_item_label)).getText().toString());
        // Each tab has weight 1, so the three share the bar's width equally.
        assertEquals(1f, ((LinearLayout.LayoutParams) bar.getChildAt(0).getLayoutParams()).weight, 0f);
        // #FF5722 is read as the opaque colour 0xFFFF5722, and the first tab starts lit.
        assertEquals(0xFFFF5722, labelColor(bar, 0));
        assertEquals(0xFF777777, labelColor(bar, 1));
        // Fragments are found by the tag given to their tab item.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        assertNotNull(home);

        // Tapping the second tab adds its fragment and hides home rather than removing it, since
        // home is still held and reports isHidden.
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("mine");
        assertNotNull(mine);
        assertTrue(home.isHidden());
        assertFalse(mine.isHidden());
        assertEquals(0xFF777777, labelColor(bar, 0));
        assertEquals(0xFFFF5722, labelColor(bar, 1));
        // The lit tab's icon switches to the drawableOn drawable.
        assertEquals(Color.RED, ((ColorDrawable) ((ImageView) bar.getChildAt(1).findViewById(R.id.iv_tab_item_icon)).getDrawable()).getColor());

        // A tab that cannot light opens its activity and leaves the lit tab as it was.
        bar.getChildAt(2).performClick();
        // The tab's class is the activity that is launched, as the component of the started intent
        // shows.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), started.getComponent().getClassName());
        // The second tab stays lit and the third stays grey.
        assertEquals(0xFFFF5722, labelColor(bar, 1));
        assertEquals(0xFF777777, labelColor(bar, 2));
    }

    @Test
    public void bannerFlipperShowsItemsWithDots() {
        // The interval attribute is read from the attribute set.
        BannerFlipperView<String> flipper = new BannerFlipperView<>(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.interval, "2000").build());
        flipper.setImageLoader(colourLoader);
        flipper.setOnBannerClickListener(new BannerFlipperView.OnBannerClickListener() {
            @Override
            public void onClick(View v, int index) {
                events.add("flip@" + index);
            }
        });
        flipper.loadItems(Arrays.asList("a", "b", "c"));
        flipper.start();

        ViewFlipper vf = flipper.findViewById(R.id.vf_banner_data);
        ViewGroup dots = flipper.findViewById(R.id.ll_circle_indicator);
        assertEquals(3, vf.getChildCount());
        // Child 1 carries the colour of "b", so children are in the order of the items.
        assertEquals("b".hashCode(), ((ColorDrawable) ((ImageView) vf.getChildAt(1)).getDrawable()).getColor());
        assertTrue(vf.isFlipping());
        assertEquals(3, dots.getChildCount());
        // Here the first dot is dark grey and the third white, the reverse of the banner's
        // starting colours.
        assertEquals(Color.DKGRAY, ((ShapeDrawable) dots.getChildAt(0).getBackground()).getPaint().getColor());
        assertEquals(Color.WHITE, ((ShapeDrawable) dots.getChildAt(2).getBackground()).getPaint().getColor());
        // Tapping a child reports its index in the item list.
        vf.getChildAt(2).performClick();
        assertEquals(Arrays.asList("flip@2"), events);
    }

    @Test
    public void singleFlipperItemStaysStillWithoutDots() {
        // With one item there is nothing to flip to: the view does not flip after start and builds
        // no dots.
        BannerFlipperView<String> flipper = new BannerFlipperView<>(activity, Robolectric.buildAttributeSet().build());
        flipper.setImageLoader(colourLoader);
        flipper.loadItems(Arrays.asList("a"));
        flipper.start();
        assertFalse(((ViewFlipper) flipper.findViewById(R.id.vf_banner_data)).isFlipping());
        assertEquals(0, ((ViewGroup) flipper.findViewById(R.id.ll_circle_indicator)).getChildCount());
    }

    /** A search field whose submitted queries are recorded in events. */
    private SearchEditView searchEdit() {
        // Each use makes a new field whose listener adds entries such as search:loans to events.
        SearchEditView search = new SearchEditView(activity, Robolectric.buildAttributeSet().build());
        search.setOnSearchClickListener(new SearchEditView.OnSearchClickListener() {
            @Override
            public void onClick(String query) {
                events.add("search:" + query);
            }
        });
        return search;
    }

    @Test
    public void searchEditSubmitsQueryAndClears() {
        SearchEditView search = searchEdit();
        EditText edit = search.findViewById(R.id.et_search_edit);
        View clear = search.findViewById(R.id.iv_clear_icon);
        // The keyboard's action key is set to search.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, edit.getImeOptions());
        // The clear icon is hidden while the field is empty.
        assertEquals(View.GONE, clear.getVisibility());

        // Setting text shows the clear icon.
        search.setSearchText("loans");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Tapping the search link submits the current text, loans.
        search.findViewById(R.id.tv_search).performClick();
        edit.setText("cards");
        // The keyboard's search action submits cards.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clearing empties the field and hides the icon without submitting, so events holds only
        // two entries.
        clear.performClick();

        assertEquals(Arrays.asList("search:loans", "search:cards"), events);
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void searchEditSubmitsOnceForTheEnterKey() {
        SearchEditView search = searchEdit();
        EditText edit = search.findViewById(R.id.et_search_edit);
        edit.setText("loans");
        // An Enter press is a down event and an up event, and the test expects one submission for
        // the pair.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals(Arrays.asList("search:loans"), events);
    }
}
