/*
 * RecyclerView adapter for vlayout's DelegateAdapter that renders exactly one card, taking its
 * LayoutHelper, item count, size style and cells from that card. onCreateViewHolder resolves the
 * layout and holder class through the card's CellResolver using only the first cell's type, so
 * every item shares one holder type. This matches getItemViewType returning rowId for all
 * positions. A click listener from SimpleClickSupport is attached once per holder at creation.
 * onBindViewHolderWithOffset later feeds the cell at each position to bindEvent and then bindView.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.fendazo.app.layout.puzzle.resolver.CellPairs;
import com.fendazo.app.layout.puzzle.resolver.CellResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.CellBean;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleClickListener;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleClickSupport;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

/**
 * 每个Adapter只处理一个card的渲染
 */
public class BasicAdapter extends DelegateAdapter.Adapter<BasicViewHolder<Card, CellBean, ? extends View>> {

    /**
     * Built once from the card style; onBindViewHolder copies it so item views never share one
     * params object.
     */
    private VirtualLayoutManager.LayoutParams layoutParams;
    private Context mContext; // 用于加载布局与创建ViewHolder
    private LayoutHelper mLayoutHelper; // 弹性以及自动排版的转换器
    private Card card;
    private String LOG_TAG = BasicAdapter.class.getName();
    /**
     * Read once in the constructor, so later changes to the card's count are not seen.
     */
    private int mCount = 0;

    public BasicAdapter(Context context, Card card) {
        mContext = new WeakReference<>(context).get();
        this.mLayoutHelper = card.layoutHelper;
        this.card = card;
        mCount = card.getCount();
        buildLayoutParams();
    }

    /**
     * 构建布局参数
     */
    public void buildLayoutParams() {
        // Style sizes other than MATCH_PARENT, WRAP_CONTENT or a positive value fall back to
        // WRAP_CONTENT: width 0 becomes WRAP_CONTENT, while width 300 stays 300.
        int width = VirtualLayoutManager.LayoutParams.WRAP_CONTENT;
        int height = VirtualLayoutManager.LayoutParams.WRAP_CONTENT;
        if (card.style.width == VirtualLayoutManager.LayoutParams.MATCH_PARENT
                || card.style.width == VirtualLayoutManager.LayoutParams.WRAP_CONTENT
                || card.style.width > 0) {
            width = card.style.width;
        }
        if (card.style.height == VirtualLayoutManager.LayoutParams.MATCH_PARENT
                || card.style.height == VirtualLayoutManager.LayoutParams.WRAP_CONTENT
                || card.style.height > 0) {
            height = card.style.height;
        }
        layoutParams = new VirtualLayoutManager.LayoutParams(width, height);
    }

    @Override
    public int getItemViewType(int position) {
        return card.rowId;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public BasicViewHolder<Card, CellBean, ? extends View> onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(LOG_TAG, String.format("********* viewType=%s， card name=%s", viewType, card.name));
        CellResolver cellResolver = card.serviceManager.getService(CellResolver.class);
        Cell cell = card.cells.get(0);
        View itemView = null;
        int layoutId = cellResolver.getLayoutId(cell.cellType);
        // A layout id of 0 means none is registered for the type; itemView stays null and the
        // exception below names the card.
        if (layoutId != 0) {
            itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        } else {
            Log.i(LOG_TAG, String.format("not set layout id for cell type[%s] in card[%s]", cell.cellType, card.name));
        }
        if (itemView == null) {
            throw new RuntimeException(String.format("not set cell value in card type[%s] in card[%s]", cell.cellType, card.name));
        }
        CellPairs cellPairs = cellResolver.get(cell.cellType);

        // create ViewHolder, reflect
        BasicViewHolder viewHolder = null;
        // Holder classes need a (Context, Card, View) constructor; any reflection failure is
        // logged and then turned into the exception below.
        try {
            Class<? extends BasicViewHolder> clazz = cellPairs.getViewHolderClazz();
            Constructor<? extends BasicViewHolder> constructor = clazz.getDeclaredConstructor(Context.class, Card.class, View.class);
            viewHolder = constructor.newInstance(mContext, card, itemView);// 反射创建对象
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        if (viewHolder == null) {
            throw new RuntimeException(String.format("view holder create fail, card type[%s] in card[%s]", cell.cellType, card.name));
        }
        setClickListener(viewHolder, cell);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BasicViewHolder<Card, CellBean, ? extends View> holder, int position) {
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
    }

    @Override
    protected void onBindViewHolderWithOffset(BasicViewHolder<Card, CellBean, ? extends View> holder, int position, int offsetTotal) {
        // Binding errors, such as a cell with a null bean, are logged so one bad cell does not
        // crash the list.
        try {
            Cell<CellBean> cell = card.cells.get(position);
            Log.d(LOG_TAG, String.format("********* 绑定数据： card name=%s，cellType=%s，cell text=%s", card.name, cell.cellType, cell.bean.text));
            holder.bindEvent(cell, position);
            holder.bindView(cell, position);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    public void setClickListener(BasicViewHolder viewHolder, Cell cell) {
        // Without a SimpleClickSupport service no listener is set, so holders keep a null listener
        // and ignore clicks.
        SimpleClickSupport clickSupport = card.serviceManager.getService(SimpleClickSupport.class);
        if (clickSupport != null) {
            SimpleClickListener clickListener = clickSupport.get(cell.cellType);
            // Falls back to the "default" listener when the type has none; that lookup may also
            // return null.
            if (clickListener == null) {
                clickListener = clickSupport.get("default");
            }
            // Label cells never get a listener, not even the default one.
            if (!"label".equals(cell.cellType)) { // Label 不做点击响应
                viewHolder.setOnClickListener(clickListener);
            }
        }
    }
}
