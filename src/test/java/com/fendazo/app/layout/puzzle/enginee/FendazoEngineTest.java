/*
 * Feeds a JSON page description to FendazoEngine and checks the RecyclerView it fills. setUp
 * builds the engine the way a video home screen would: it registers one extra cell type and click
 * listeners for banner, grid_item and "default", then binds the engine to a RecyclerView sized 480
 * by 8000. Tests call buildData with PAGE or other arrays, lay out, and find views by walking the
 * tree: text cells by their text, images by the Glide request kept in each ImageView's tag. Clicks
 * are recorded as strings in clicks, naming the listener, the cell and its position.
 */
package com.fendazo.app.layout.puzzle.enginee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.request.GenericRequest;
import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.adapter.BasicAdapter;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.CellBean;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleClickListener;
import com.fendazo.app.layout.util.ViewMetric;
import com.fendazo.app.onair.bean.VideoHomeSceneBean;
import com.fendazo.app.onair.ui.VideoHomeSceneViewHolder;
import com.fendazo.app.widget.SquareImageView;
import com.fendazo.app.widget.banner.BannerView;
import com.fendazo.app.widget.bulletin.BulletinView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FendazoEngineTest {

    /**
     * Image server prefix: paths that start with "/" are appended to it, while absolute https URLs
     * are used unchanged.
     */
    private static final String BASE = "http://localhost:9/img";

    /** One card of every registered type, each with its cells; plus an unknown card type and a card of unknown cells. */
    private static final String PAGE = "["
            + "{cardType:'banner',name:'top',style:{aspectRatio:'[2,1]',interval:4000,inherit:'gallery'},cells:["
            + "  {cellType:'banner',data:{imagePath:'/ad/1.jpg',tag:'1',target:'https://x.test/p'}},"
            + "  {cellType:'banner',data:{imagePath:'/ad/2.jpg',id:'123',params:{sceneType:1,videoStatus:2}}}]},"
            + "{cardType:'bulletin',cells:[{cellType:'bulletin',data:{id:'n1',text:'Notice one',imagePath:'/n/1.png'}},"
            + "  {cellType:'bulletin',data:{id:'n2',text:'Notice two'}}]},"
            + "{cardType:'single',cells:[{cellType:'header',data:{text:'Header',imagePath:'/h.png'}},{cellType:'text',data:{text:'never shown'}}]},"
            + "{cardType:'one_column',cells:[{cellType:'image',style:{scaleType:'FIT_XY'},data:{imagePath:'/img/a.jpg'}}]},"
            + "{cardType:'two_column',cells:[{cellType:'label',data:{text:'A label'}}]},"
            + "{cardType:'three_column',cells:[{cellType:'text',data:{text:'Three'}}]},"
            + "{cardType:'four_column',cells:[{cellType:'image',data:{imagePath:'https://cdn.test/b.jpg'}}]},"
            + "{cardType:'five_column',cells:[{cellType:'header',data:{text:'Five'}}]},"
            + "{cardType:'linear',style:{dividerHeight:2},cells:[{cellType:'text',style:{textColor:'#FF0000',textSize:18},data:{text:'Hot list',tag:'hot'}},"
            + "  {cellType:'text',data:{text:'New list',tag:'new'}}]},"
            + "{cardType:'grid',style:{spanCount:4,vGap:8,margin:'[10,10,10,0]',bgColor:'#FFFFFF'},cells:["
            + "  {cellType:'moduleMenu',data:{text:'Category',imagePath:'icon_none.png',tag:'category'}},"
            + "  {cellType:'moduleMenu',data:{text:'Live',imagePath:'/m/live.png',tag:'live'}},"
            + "  {cellType:'moduleMenu',data:{text:'Empty'}}]},"
            + "{cardType:'StaggeredGrid',style:{spanCount:2,hGap:4,vGap:6,aspectRatio:'[4,3]'},cells:["
            + "  {cellType:'squareImage',data:{imagePath:'/s/1.jpg'}},{cellType:'squareImage',data:{imagePath:'/s/2.jpg'}}]},"
            + "{cardType:'onePlusN',cells:[{cellType:'image',data:{imagePath:'/o/1.jpg'}},{cellType:'image',data:{imagePath:'/o/2.jpg'}}]},"
            + "{cardType:'scrollFix',style:{alignType:3,x:10,y:10},cells:[{cellType:'backTop',data:{imagePath:'/top.png'}}]},"
            + "{cardType:'sticky',cells:[{cellType:'text',data:{text:'Sticky'}}]},"
            + "{cardType:'float',cells:[{cellType:'image',data:{imagePath:'/f.png'}}]},"
            + "{cardType:'grid',style:{spanCount:2,hGap:6},cells:["
            + "  {cellType:'grid_item',data:{id:'9',text:'Clip nine',imagePath:'/v/9.jpg',hits:1200,tagType:'Live',sceneType:1,videoStatus:1}},"
            + "  {cellType:'grid_item',data:{id:'10',text:'Clip ten',hits:5}}]},"
            + "{cardType:'nope',cells:[{cellType:'text',data:{text:'dropped'}}]},"
            + "{cardType:'linear',cells:[{cellType:'unknown',data:{text:'dropped too'}}]}"
            + "]";

    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private FendazoEngine engine;
    /**
     * Each click adds "listener:cellType/text/id@position", or "listener:null@position" when the
     * cell is null.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Returns a listener that records clicks under the given name; setUp creates one for each
     * registered type.
     */
    private SimpleClickListener recorder(final String name) {
        return new SimpleClickListener<CellBean>() {
            @Override
            public void onClick(View view, Cell<CellBean> cell, int position) {
                clicks.add(name + ":" + (cell == null ? "null" : cell.cellType + "/" + cell.bean.text + "/" + cell.bean.id) + "@" + position);
            }
        };
    }

    @Before
    public void setUp() {
        // ViewMetric is initialised from the activity before anything is built, and the staggered
        // gap asserts compare against its dp2px.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewMetric.init(activity);
        recyclerView = new RecyclerView(activity);
        FrameLayout root = new FrameLayout(activity);
        // 480 by 8000 pixels is tall enough for every item of PAGE to be laid out without
        // scrolling.
        root.addView(recyclerView, new FrameLayout.LayoutParams(480, 8000));
        activity.setContentView(root);

        // As VideoHomeActivity.bindData does it.
        FendazoEngine.Builder builder = new FendazoEngine.Builder(activity);
        // grid_item cells use the video home grid layout, view holder and bean; the other cell
        // types in PAGE are handled without registration here.
        builder.registerCell("grid_item", com.fendazo.app.onair.R.layout.item_video_home_grid, VideoHomeSceneViewHolder.class, VideoHomeSceneBean.class);
        builder.addClickListener("banner", recorder("banner"));
        // Listeners are keyed by cell type; the click test shows that text, moduleMenu and
        // bulletin clicks reach the one under "default".
        builder.addClickListener("default", recorder("default"));
        builder.addClickListener("grid_item", recorder("grid"));
        builder.setImageServerUrl(BASE);
        engine = builder.build();
        engine.bindView(recyclerView);
    }

    private void layOut() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 8000);
        // Idling runs the work posted to the main looper during layout before the test looks at
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects v and all its descendants of type cls into out, depth first, and returns out.
     */
    private static <T extends View> List<T> find(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    /**
     * Returns the first TextView in the list whose text equals s exactly, or null if there is
     * none.
     */
    private TextView text(String s) {
        for (TextView tv : find(recyclerView, TextView.class, new ArrayList<TextView>())) {
            if (s.contentEquals(tv.getText())) {
                return tv;
            }
        }
        return null;
    }

    /** The URL Glide 3 was asked to load into the view (its request sits in the view tag). */
    private static Object glideModel(ImageView iv) throws Exception {
        // GenericRequest keeps the model in a private field, so it is read by reflection from the
        // request Glide stored as the view's tag.
        Field f = GenericRequest.class.getDeclaredField("model");
        f.setAccessible(true);
        return f.get(iv.getTag());
    }

    private static List<String> glideModels(View root) throws Exception {
        List<String> urls = new ArrayList<>();
        for (ImageView iv : find(root, ImageView.class, new ArrayList<ImageView>())) {
            if (iv.getTag() instanceof GenericRequest) {
                urls.add(String.valueOf(glideModel(iv)));
            }
        }
        return urls;
    }

    @Test
    public void buildsPageOfEveryCardAndCellType() throws Exception {
        // buildData returns true when the array produced a page.
        assertTrue(engine.buildData(JSON.parseArray(PAGE)));
        layOut();

        // PAGE holds 18 cards; the "nope" card and the card whose only cell type is unknown are
        // dropped, leaving 16 adapters. Items: banner 1, bulletin 1, single 1, the five column
        // cards 5, linear 2, grid 3, staggered 2, onePlusN 2, scrollFix 1, sticky 1, float 1,
        // grid_item 2, which makes 22; banner and bulletin each make one item that holds all their
        // cells.
        DelegateAdapter adapter = (DelegateAdapter) recyclerView.getAdapter();
        // 17 cards: the unknown card type and the card without known cells are left out.
        assertEquals(16, adapter.getAdaptersCount());
        // single/column cards show only their first cell; the others one item per cell.
        assertEquals(1 + 1 + 1 + 5 + 2 + 3 + 2 + 2 + 1 + 1 + 1 + 2, adapter.getItemCount());

        // The style color "#FF0000" is applied with full alpha, giving 0xFFFF0000.
        assertEquals(0xFFFF0000, text("Hot list").getCurrentTextColor());
        for (String s : new String[]{"Notice one", "Notice two", "Header", "Three", "Five", "A label", "Category",
                "Live", "Empty", "Clip nine", "Clip ten"}) {
            assertTrue(s, text(s) != null);
        }
        // The single card's second cell is not rendered, and the text of the unknown card never
        // appears.
        assertNull(text("never shown"));
        assertNull(text("dropped"));

        List<String> urls = glideModels(recyclerView);
        // Relative paths get BASE plus a suffix set by cell type: image and banner get "!PD750",
        // header and moduleMenu "!SQ120", squareImage and grid_item "!SQ450"; the absolute cdn URL
        // is kept as given.
        assertTrue(urls.toString(), urls.contains(BASE + "/img/a.jpg!PD750"));
        assertTrue(urls.contains("https://cdn.test/b.jpg"));
        assertTrue(urls.contains(BASE + "/h.png!SQ120"));
        assertTrue(urls.contains(BASE + "/m/live.png!SQ120"));
        assertTrue(urls.contains(BASE + "/s/1.jpg!SQ450"));
        assertTrue(urls.contains(BASE + "/v/9.jpg!SQ450"));
        assertTrue(urls.contains(BASE + "/ad/1.jpg!PD750"));
        // moduleMenu with a local name shows the mipmap of that name.
        assertTrue(urls.contains(String.valueOf(R.mipmap.icon_none)));

        // The staggered grid gets its own helper with the gaps in px, and its square images follow the card's 4:3.
        BasicAdapter staggered = (BasicAdapter) adapter.findAdapterByIndex(10);
        // Index 10 is the StaggeredGrid card, the eleventh kept card after banner, bulletin,
        // single, the five column cards, linear and the first grid.
        StaggeredGridLayoutHelper helper = (StaggeredGridLayoutHelper) staggered.onCreateLayoutHelper();
        assertEquals(ViewMetric.dp2px(4), helper.getHGap());
        assertEquals(ViewMetric.dp2px(6), helper.getVGap());
        SquareImageView square = find(recyclerView, SquareImageView.class, new ArrayList<SquareImageView>()).get(0);
        // A 4:3 ratio makes the height three quarters of the width; the delta of 1 allows for
        // integer rounding.
        assertEquals(square.getMeasuredWidth() * 3 / 4, square.getMeasuredHeight(), 1);

        // The banner loops two pages with copies at both ends; the bulletin holds both rows.
        BannerView banner = find(recyclerView, BannerView.class, new ArrayList<BannerView>()).get(0);
        // 2 real pages plus 2 copies give 4; item 1 is the first real page, and 3 pages are kept
        // off screen.
        assertEquals(4, banner.getViewPager().getAdapter().getCount());
        assertEquals(1, banner.getViewPager().getCurrentItem());
        assertEquals(3, banner.getViewPager().getOffscreenPageLimit());
        assertEquals(1, find(recyclerView, BulletinView.class, new ArrayList<BulletinView>()).size());
    }

    @Test
    public void cellClicksReachListenerOfTheirType() {
        engine.buildData(JSON.parseArray(PAGE));
        layOut();

        // Text cells take the click on the TextView itself; moduleMenu, grid_item and bulletin
        // rows take it on the text's parent.
        text("Hot list").performClick();
        ((View) text("Category").getParent()).performClick();
        ((View) text("Clip nine").getParent()).performClick();
        ((View) text("Notice two").getParent()).performClick();
        BulletinView bulletin = find(recyclerView, BulletinView.class, new ArrayList<BulletinView>()).get(0);
        // The bulletin's "more" button reports to the default listener with a null cell and
        // position -1.
        bulletin.findViewById(com.fendazo.app.widget.R.id.tv_bulletin_more).performClick();
        ViewPager pager = find(recyclerView, BannerView.class, new ArrayList<BannerView>()).get(0).getViewPager();
        // Every pager child is clicked; the expected entries are the first banner (no id, position
        // 0) and the second (id 123, position 1).
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        // Label cells get no listener.
        assertFalse(text("A label").hasOnClickListeners());

        // Positions count within a card: Hot list is the first cell of its linear card, Category
        // the first of its grid, Notice two the second bulletin row.
        assertTrue(clicks.toString(), clicks.contains("default:text/Hot list/null@0"));
        assertTrue(clicks.toString(), clicks.contains("default:moduleMenu/Category/null@0"));
        assertTrue(clicks.toString(), clicks.contains("grid:grid_item/Clip nine/9@0"));
        assertTrue(clicks.toString(), clicks.contains("default:bulletin/Notice two/n2@1"));
        assertTrue(clicks.toString(), clicks.contains("default:null@-1"));
        assertTrue(clicks.toString(), clicks.contains("banner:banner/null/null@0"));
        assertTrue(clicks.toString(), clicks.contains("banner:banner/null/123@1"));
    }

    @Test
    public void scrolledListClicksReportTheCellNowShown() {
        StringBuilder rows = new StringBuilder();
        // Thirty text rows, Row 0 to Row 29, all in one linear card.
        for (int i = 0; i < 30; i++) {
            rows.append(i == 0 ? "" : ",").append("{cellType:'text',data:{text:'Row ").append(i).append("'}}");
        }
        assertTrue(engine.buildData(JSON.parseArray("[{cardType:'linear',cells:[" + rows + "]}]")));
        // A short list: rows scrolled off the top are recycled for the rows coming in below.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // At 300 pixels high only a few rows fit, so scrolling to the end rebinds recycled holders
        // to the last rows.
        recyclerView.layout(0, 0, 480, 300);
        recyclerView.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();

        text("Row 29").performClick();
        // The click reports Row 29 at position 29, the cell bound now rather than the one the
        // recycled view first showed, and it is the only click recorded.
        assertEquals("[default:text/Row 29/null@29]", clicks.toString());
    }

    @Test
    public void badDataKeepsThePageAndReturnsFalse() {
        assertTrue(engine.buildData(JSON.parseArray(PAGE)));
        DelegateAdapter adapter = (DelegateAdapter) recyclerView.getAdapter();
        // Null and an empty array both return false and leave the adapters of the earlier page in
        // place.
        assertFalse(engine.buildData(null));
        assertFalse(engine.buildData(new JSONArray()));
        assertEquals(16, adapter.getAdaptersCount());
    }
}
