/*
 * Turns a JSON array into a vlayout RecyclerView page in which each parsed Card becomes one
 * sub-adapter of a DelegateAdapter. The nested Builder fills a resolver registry with built-in and
 * custom card and cell types and configures the image loader. It then creates the engine and
 * registers shared services by class, so the parser and the view holders can look them up.
 * bindView must run before buildData, because buildData sizes the view pool and replaces the
 * adapters that bindView creates.
 */
package com.fendazo.app.layout.puzzle.enginee;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSONArray;
import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.adapter.AdapterBuilder;
import com.fendazo.app.layout.puzzle.adapter.BasicAdapter;
import com.fendazo.app.layout.puzzle.adapter.BasicViewHolder;
import com.fendazo.app.layout.puzzle.adapter.BulletinViewHolder;
import com.fendazo.app.layout.puzzle.adapter.SimpleBannerViewHolder;
import com.fendazo.app.layout.puzzle.adapter.SimpleHeaderViewHolder;
import com.fendazo.app.layout.puzzle.adapter.SimpleImageViewHolder;
import com.fendazo.app.layout.puzzle.adapter.SimpleModuleMenuViewHolder;
import com.fendazo.app.layout.puzzle.adapter.SimpleTextViewHolder;
import com.fendazo.app.layout.puzzle.adapter.SquareImageViewHolder;
import com.fendazo.app.layout.puzzle.parser.DataParser;
import com.fendazo.app.layout.puzzle.parser.PojoDataParser;
import com.fendazo.app.layout.puzzle.resolver.CardResolver;
import com.fendazo.app.layout.puzzle.resolver.CellResolver;
import com.fendazo.app.layout.puzzle.resolver.DefaultResolverRegistry;
import com.fendazo.app.layout.puzzle.resolver.ImageLoaderResolver;
import com.fendazo.app.layout.puzzle.structure.card.BannerCard;
import com.fendazo.app.layout.puzzle.structure.card.BulletinCard;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.card.FloatCard;
import com.fendazo.app.layout.puzzle.structure.card.GridCard;
import com.fendazo.app.layout.puzzle.structure.card.LinearCard;
import com.fendazo.app.layout.puzzle.structure.card.OnePlusNCard;
import com.fendazo.app.layout.puzzle.structure.card.ScrollFixCard;
import com.fendazo.app.layout.puzzle.structure.card.SingleCard;
import com.fendazo.app.layout.puzzle.structure.card.StaggeredGridCard;
import com.fendazo.app.layout.puzzle.structure.card.StickyCard;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleClickListener;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleClickSupport;
import com.fendazo.app.widget.support.DefaultImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FendazoEngine implements Engine<JSONArray,Card> {

    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool viewPool;

    private Context mContext;

    /**
     * Holds one instance per service class. Registering the same class again replaces the earlier
     * instance.
     */
    private Map<Class<?>,Object> mServices= new ArrayMap<>();
    private AdapterBuilder adapterBuilder;
    private final DataParser<JSONArray,Card> mDataParser;

    /**
     * Private, so engines come only from Builder.build(), which sets the adapter builder and
     * registers the services.
     */
    private FendazoEngine(Context context, DataParser<JSONArray,Card> dataParser ){
        mContext = context;
        mDataParser = dataParser;
    }

    public void bindView(RecyclerView recyclerView){
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mContext);
        recyclerView.setLayoutManager(virtualLayoutManager);

        viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);

        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);

        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public boolean buildData(@Nullable JSONArray data)  {
        boolean result = false;
        // Any exception is caught and leaves the result false. This includes a parse failure, and
        // also viewPool or delegateAdapter still being null because bindView was never called.
        try{
            List<Card> cards = mDataParser.parseGroup(data,this);
            // A null or empty card list leaves the current adapters untouched and returns false.
            if (cards!=null && cards.size()>0){
                for(Card card : cards){
                    // Uses card.rowId as the view type and caps that type at the card's cell
                    // count. A card with rowId 3 and 5 cells lets the pool keep 5 views of type 3.
                    // When cards share a rowId, the last one sets the cap.
                    viewPool.setMaxRecycledViews(card.rowId,card.cells.size());
                }

                List<DelegateAdapter.Adapter> adapters = buildAdapters(cards);
                // Swaps in the newly built adapter list for the whole page.
                delegateAdapter.setAdapters(adapters);
                result=true;
            }
        }catch(Exception e){
            Log.e("FendazoEngine", "buildData failed", e);
        }
        return result;
    }

    /**
     * Keeps the cards' order, which is the on-screen order. Cards for which the builder returns
     * null are dropped, so the list can be shorter than the input. adapterBuilder is set by
     * Builder.build().
     */
    private  List<DelegateAdapter.Adapter> buildAdapters(List<Card> cards){
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        if (cards!=null && cards.size()>0){
            for (Card card : cards){
                BasicAdapter adapter = adapterBuilder.newBuilder(mContext,card);
                if (adapter!=null) {
                    adapters.add(adapter);
                }
            }
        }

        return adapters;
    }


    @Override
    public <S> void register(Class<S> service, S mgr) {
        if (service!=null){
            mServices.put(service, service.cast(mgr));
        }
    }

    @Override
    public <S> S getService(Class<S> service) {
        Object mgr = mServices.get(service);
        return mgr!=null? service.cast(mgr):null;
    }


    public void setAdapterBuilder(AdapterBuilder adapterBuilder) {
        this.adapterBuilder = adapterBuilder;
    }


    /**
     * Creates its own parser, registry, adapter builder, click support and image resolver up
     * front, and build() wires these same instances into the engine.
     */
    public static class Builder {

        private Context mContext;
        private DataParser<JSONArray,Card> mDataParser;

        private DefaultResolverRegistry mResolverRegistry;
        private AdapterBuilder mAdapterBuilder;
        private SimpleClickSupport mSimpleClickSupport;

        private ImageLoaderResolver mImageLoaderResolver;

        private String mImageServerUrl;

        public Builder(Context context){
            mContext = context;
            mDataParser = new PojoDataParser();
            mResolverRegistry = new DefaultResolverRegistry();
            mAdapterBuilder = new AdapterBuilder();
            mSimpleClickSupport = new SimpleClickSupport();


            mImageLoaderResolver = new ImageLoaderResolver();
        }

        /**
         * Registers the listener under a card event type in the same SimpleClickSupport that
         * build() registers as a service.
         */
        public void addClickListener(String cardEventType,SimpleClickListener simpleClickListener){
            mSimpleClickSupport.register(cardEventType,simpleClickListener);
        }

        /**
         * build() installs the default types after any custom ones registered here. A custom entry
         * that reuses a built-in name such as "text" is therefore followed by the default
         * registration for that name.
         */
        public void registerCell(String cellType, int layoutId, Class<? extends BasicViewHolder> viewHolderClazz){
            mResolverRegistry.registerCell(cellType,layoutId,viewHolderClazz);
        }

        public void registerCell(String cellType, int layoutId, Class<? extends BasicViewHolder> viewHolderClazz, Class<? extends SimpleCellBean> cellBeanClazz){
            mResolverRegistry.registerCell(cellType,layoutId,viewHolderClazz,cellBeanClazz);
        }

        /**
         * Applied in build() as the image resolver's base URL. It stays null if never set.
         */
        public void setImageServerUrl(String url) {
            mImageServerUrl = url;
        }

        /**
         * Registers the defaults, gives the image resolver its loader and base URL, then creates
         * the engine and registers five services under their classes. Calling build() twice reuses
         * the same instances and registers the defaults again.
         */
        public FendazoEngine build() {
            installDefaultRegistry();

            mImageLoaderResolver.setImageLoader(new DefaultImageLoader());
            mImageLoaderResolver.setBaseUrl(mImageServerUrl);

            final FendazoEngine engine = new FendazoEngine(mContext,mDataParser);
            engine.setAdapterBuilder(mAdapterBuilder);

            engine.register(DataParser.class,mDataParser);
            engine.register(ImageLoaderResolver.class,mImageLoaderResolver);
            engine.register(CardResolver.class,mResolverRegistry.getCardResolver());
            engine.register(CellResolver.class,mResolverRegistry.getCellResolver());
            engine.register(SimpleClickSupport.class,mSimpleClickSupport);

            return engine;
        }

        //region private
        private void installDefaultRegistry() {
            mResolverRegistry.registerCard("banner",BannerCard.class);
            mResolverRegistry.registerCard("bulletin",BulletinCard.class);
            mResolverRegistry.registerCard("linear",LinearCard.class);
            mResolverRegistry.registerCard("single",SingleCard.class);
            mResolverRegistry.registerCard("scrollFix",ScrollFixCard.class);
            mResolverRegistry.registerCard("grid",GridCard.class);
            mResolverRegistry.registerCard("StaggeredGrid",StaggeredGridCard.class);
            mResolverRegistry.registerCard("sticky",StickyCard.class);
            mResolverRegistry.registerCard("float",FloatCard.class);
            mResolverRegistry.registerCard("onePlusN",OnePlusNCard.class);

            // All five column names resolve to SingleCard.
            mResolverRegistry.registerCard("one_column", SingleCard.class);
            mResolverRegistry.registerCard("two_column", SingleCard.class);
            mResolverRegistry.registerCard("three_column", SingleCard.class);
            mResolverRegistry.registerCard("four_column", SingleCard.class);
            mResolverRegistry.registerCard("five_column", SingleCard.class);


            // Each cell type pairs a layout resource with a holder class. "label" and "text" share
            // both, and "backTop" reuses the image holder with its own layout.
            mResolverRegistry.registerCell("label", R.layout.layout_simple_text,SimpleTextViewHolder.class);

            mResolverRegistry.registerCell("text", R.layout.layout_simple_text,SimpleTextViewHolder.class);
            mResolverRegistry.registerCell("image", R.layout.layout_simple_image,SimpleImageViewHolder.class);
            mResolverRegistry.registerCell("squareImage", R.layout.layout_square_image,SquareImageViewHolder.class);
            mResolverRegistry.registerCell("backTop", R.layout.layout_back_top,SimpleImageViewHolder.class);

            // "banner" and "bulletin" exist both as card types above and as cell types here.
            mResolverRegistry.registerCell("banner",R.layout.layout_simple_banner,SimpleBannerViewHolder.class);
            mResolverRegistry.registerCell("bulletin",R.layout.layout_simple_bulletin,BulletinViewHolder.class);

            mResolverRegistry.registerCell("header", R.layout.layout_simple_header,SimpleHeaderViewHolder.class);

            mResolverRegistry.registerCell("moduleMenu",R.layout.layout_module_menu,SimpleModuleMenuViewHolder.class);
        }


        //endregion
    }
}
