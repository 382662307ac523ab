/*
 * Drives the video browsing screens from the points where the app starts them, against the test
 * server that setUp starts with the user signed out. Most tests open the home screen through the
 * web page's script bridge, tap a view, and then either check the Intent that
 * WebTestSupport.nextStarted recorded or build that screen with openNext. Because server data
 * arrives asynchronously, each check on bound data goes through waitFor, which runs the main
 * looper until the condition holds. The last test calls VideoLaunchHelper.goDetails directly to
 * pin down which screen each status and scene pair opens.
 */
package com.fendazo.app.onair.ui;

import static com.fendazo.app.onair.OnairTestSupport.findText;
import static com.fendazo.app.onair.OnairTestSupport.openNext;
import static com.fendazo.app.onair.OnairTestSupport.row;
import static com.fendazo.app.onair.OnairTestSupport.waitFor;
import static com.fendazo.base.webview.WebTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendazo.app.onair.OnairTestSupport;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.utils.VideoLaunchHelper;
import com.fendazo.base.TestSupport;
import com.fendazo.base.ui.LoginActivity;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.webview.WebTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Video home, search, categories, lists, cache and detail routing, from their starts in the app. */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowseTest {

    @Before
    public void setUp() {
        // Each test gets a fresh server and a signed-out user; tests that need a session call
        // TestSupport.signIn themselves.
        OnairTestSupport.start();
    }

    /** jskit.openVideoHomeWindow → VideoHomeActivity with the server's cards. */
    private VideoHomeActivity openHome() {
        // The web container loaded with the "home" page supplies the script bridge that the app's
        // web pages use to start native screens.
        PoplayerActivity web = WebTestSupport.open(PoplayerActivity.class, "home");
        // An empty JSON options object is enough for the bridge to start VideoHomeActivity, which
        // openNext then checks and builds.
        WebTestSupport.bridge(web.getWebViewEngine()).openVideoHomeWindow("{}");
        VideoHomeActivity home = openNext(VideoHomeActivity.class);
        RecyclerView cards = home.findViewById(R.id.layout_main_container);
        // More than three items means the server's card data has been bound, not just a
        // placeholder adapter.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 3);
        // Laying the list out at 480x4000 creates the row views, so findText can search them in
        // the callers.
        row(cards, 0);
        return home;
    }

    /** Clicks the list row that holds the text. */
    private static void clickCell(RecyclerView list, String text) {
        // findText returns the TextView itself, so the loop climbs to the list's direct child, the
        // row that holds the click listener. The text must be in a row that is already laid out;
        // otherwise v is null and the loop throws a NullPointerException.
        View v = findText(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void homeShowsCardsAndGridCellOpensDetails() {
        VideoHomeActivity home = openHome();
        RecyclerView cards = home.findViewById(R.id.layout_main_container);
        clickCell(cards, "三分钟学做红烧肉");
        // Tapping this grid cell is expected to start the short-video screen, whose title is then
        // filled from the server.
        VideoShortActivity shortScreen = openNext(VideoShortActivity.class);
        waitFor(() -> "三分钟学做红烧肉".equals(((TextView) shortScreen.findViewById(R.id.tv_short_overview_title)).getText().toString()));
    }

    @Test
    public void homePullDownReloadsCards() {
        VideoHomeActivity home = openHome();
        ViewGroup refresh = home.findViewById(R.id.ll_refresh_container);
        RecyclerView cards = home.findViewById(R.id.layout_main_container);
        // The old adapter is kept so that the wait below passes only when a new adapter object is
        // set, not when the old one merely changes its items.
        RecyclerView.Adapter<?> before = cards.getAdapter();
        // A synthetic drag from y=100 to y=600 over 30 ms, a 500 px pull, is enough to trigger the
        // pull-to-refresh container.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 600, 0));
        // the server's cards are bound anew
        waitFor(() -> cards.getAdapter() != before && cards.getAdapter().getItemCount() > 3);
    }

    @Test
    public void searchShowsHotWordsAndTagsAndOpensKeywordList() {
        VideoHomeActivity home = openHome();
        home.findViewById(R.id.search_text_view).performClick();
        VideoSearchActivity search = openNext(VideoSearchActivity.class);
        LinearLayout hot = search.findViewById(R.id.ll_search_hot_group);
        GridView tags = search.findViewById(R.id.gv_hot_tag);
        // The server's hot words fill the LinearLayout, and its tag list is expected to have
        // exactly five entries.
        waitFor(() -> hot.getChildCount() > 0 && tags.getAdapter() != null && tags.getAdapter().getCount() == 5);
        ((EditText) search.findViewById(R.id.ed_live_search)).setText("基金");
        // Submitting the typed word starts VideoListActivity in keyword mode and also records the
        // word in the search history.
        search.findViewById(R.id.tv_video_search_text).performClick();
        Intent list = nextStarted();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("keyword", list.getStringExtra("searchType"));
        assertEquals("基金", list.getStringExtra("searchValue"));
        assertTrue(SpUtils.getSearchHistory().contains("基金"));
    }

    @Test
    public void searchHistoryKeepsNewestFirstAndShowsThree() {
        // The search screen is built directly here, because the history logic does not need the
        // home screen.
        ActivityController<VideoSearchActivity> controller = Robolectric.buildActivity(VideoSearchActivity.class, new Intent()).setup();
        VideoSearchActivity search = controller.get();
        EditText input = search.findViewById(R.id.ed_live_search);
        // Searching a, b, c, d and then b again moves the repeated word to the front instead of
        // adding it twice, so the stored history becomes b, d, c, a.
        for (String word : new String[]{"a", "b", "c", "d", "b"}) {
            input.setText(word);
            search.findViewById(R.id.tv_video_search_text).performClick();
        }
        assertEquals("[\"b\",\"d\",\"c\",\"a\"]", SpUtils.getSearchHistory());
        // Pausing and resuming makes the screen redraw its history section, which shows only the
        // three newest of the four stored words.
        controller.pause().resume();
        LinearLayout history = search.findViewById(R.id.ll_search_history_group);
        assertEquals(3, history.getChildCount());
        assertEquals("b", ((TextView) history.getChildAt(0).findViewById(R.id.tv_search_history)).getText().toString());
        // The close icon on the first row deletes only that word ("b") from the stored history.
        history.getChildAt(0).findViewById(R.id.iv_search_history_close).performClick();
        assertEquals("[\"d\",\"c\",\"a\"]", SpUtils.getSearchHistory());
        View clear = search.findViewById(R.id.ll_search_history_clear);
        // Clearing empties the stored array to "[]" and hides the clear control itself.
        clear.performClick();
        assertEquals("[]", SpUtils.getSearchHistory());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void categoryTreeTapOpensCategoryList() {
        VideoHomeActivity home = openHome();
        // The home card with this text leads to the category screen.
        clickCell((RecyclerView) home.findViewById(R.id.layout_main_container), "全部分类");
        VideoCategoryActivity category = openNext(VideoCategoryActivity.class);
        LinearLayout rows = category.findViewById(R.id.ll_category_muti_group);
        GridView all = category.findViewById(R.id.gv_category_all);
        // The server's category tree gives two parent rows and two cells in the "all" grid.
        waitFor(() -> rows.getChildCount() == 2 && all.getAdapter() != null && all.getAdapter().getCount() == 2);
        GridView children = rows.getChildAt(0).findViewById(R.id.gv_muti_category);
        // getView builds the first child cell of the first parent row, and clicking it starts the
        // list in category mode with that child's id taken from the server data.
        children.getAdapter().getView(0, null, children).performClick();
        Intent list = nextStarted();
        assertEquals("category", list.getStringExtra("searchType"));
        assertEquals("11", list.getStringExtra("searchValue"));
    }

    @Test
    public void keywordListShowsHighlightedRowsAndOpensDetails() {
        // The list screen is opened directly, with the same extras the search screen puts on its
        // Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("searchType", "keyword").putExtra("searchValue", "基金");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView rows = OnairTestSupport.list(list, R.id.refresh_video_list);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        View first = row(rows, 0);
        CharSequence title = ((TextView) first.findViewById(R.id.tv_text)).getText();
        assertEquals("基金定投入门公开课", title.toString());
        // The matched keyword in the title is drawn with a ForegroundColorSpan, and the first span
        // must carry the expected highlight color.
        ForegroundColorSpan[] spans = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(0xff379cf1, spans[0].getForegroundColor());
        assertEquals("基金", ((TextView) list.findViewById(R.id.tv_video_search)).getText().toString());
        // A tap on a result row starts the preview screen for that video.
        first.performClick();
        assertEquals(VideoPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void listWithoutResultsShowsEmptyHint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("searchType", "keyword").putExtra("searchValue", "没有这个词");
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        VideoListActivity list = controller.get();
        // With no results, the screen adds an empty-hint view instead of rows, so the wait is on
        // that view appearing.
        waitFor(() -> list.findViewById(R.id.hint_empty_text) != null);
        assertEquals("暂无数据", ((TextView) list.findViewById(R.id.hint_empty_text)).getText().toString());
        // A new search on the same screen shows its rows in place of the hint.
        controller.newIntent(new Intent(intent).putExtra("searchValue", "基金"));
        RecyclerView rows = OnairTestSupport.list(list, R.id.refresh_video_list);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertFalse(list.findViewById(R.id.hint_empty_text).isShown());
    }

    @Test
    public void cacheScreenOpensForSignedInUserOnly() {
        VideoHomeActivity home = openHome();
        // While signed out, the cache button starts the login screen instead of the cache screen.
        home.findViewById(R.id.iv_cache).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        TestSupport.signIn();
        // After signing in, the same button opens the cache screen.
        home.findViewById(R.id.iv_cache).performClick();
        VideoCacheActivity cache = openNext(VideoCacheActivity.class);
        assertEquals("离线缓存", ((TextView) cache.findViewById(R.id.tv_video_text_title)).getText().toString());
    }

    @Test
    public void detailsRouteByStatusAndScene() {
        // The cache screen only serves as a started Activity, the context that goDetails launches
        // from.
        VideoCacheActivity from = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
        // Scene 0 routes by status: 1 opens the preview screen, and 2 and 3 both open the live
        // screen.
        VideoLaunchHelper.goDetails(from, new VideoLaunchHelper.VideoTypeBean("V1001", 0, 1));
        assertEquals(VideoPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        VideoLaunchHelper.goDetails(from, new VideoLaunchHelper.VideoTypeBean("V1002", 0, 2));
        assertEquals(VideoLiveActivity.class.getName(), nextStarted().getComponent().getClassName());
        VideoLaunchHelper.goDetails(from, new VideoLaunchHelper.VideoTypeBean("V1003", 0, 3));
        Intent playback = nextStarted();
        assertEquals(VideoLiveActivity.class.getName(), playback.getComponent().getClassName());
        // The playback screen gets the same bean back under the details key, so it knows which
        // video to load.
        assertEquals("V1003", ((VideoLaunchHelper.VideoTypeBean) playback.getSerializableExtra("key_video_details_bean")).getVno());
        // Scene 1 with status 3 opens the short-video screen instead of the live screen.
        VideoLaunchHelper.goDetails(from, new VideoLaunchHelper.VideoTypeBean("V1004", 1, 3));
        assertEquals(VideoShortActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Status 4 starts no screen at all, so nextStarted returns null.
        VideoLaunchHelper.goDetails(from, new VideoLaunchHelper.VideoTypeBean("V1006", 0, 4));
        assertNull(nextStarted());
    }
}
