/*
 * Holder for a bulletin card that sets everything up in inflaterView, once per holder. It finds
 * the BulletinView and turns each cell into a BulletinPairs with id, text and formatted thumbnail
 * URL. It then passes the image loader and list and starts rotation. Since all content comes from
 * the card at creation, per-position binds leave the bulletin as first built.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.view.View;

import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.resolver.ImageLoaderResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;
import com.fendazo.app.widget.bulletin.BulletinPairs;
import com.fendazo.app.widget.bulletin.BulletinView;

import java.util.ArrayList;
import java.util.List;

public class BulletinViewHolder extends BasicViewHolder<Card, SimpleCellBean, View> {
    protected BulletinView bulletinView;

    public BulletinViewHolder(Context context, Card card, View itemView) {
        super(context, card, itemView);
    }

    @Override
    public void bindEvent(Cell<SimpleCellBean> cell, int position) {

    }

    @Override
    public void bindView(Cell<SimpleCellBean> cell, int position) {
        String cellType = cell.cellType;
    }

    @Override
    public void inflaterView(final Card card) {
        bulletinView = (BulletinView) itemView.findViewById(R.id.vp_bulletin);
        bulletinView.setOnBulletinClickListener(new BulletinView.OnBulletinClickListener() {
            @Override
            public void onClick(View v, int dataIndex) {
                // onClickListener is checked at click time because the adapter assigns it only
                // after this setup.
                if (onClickListener != null) {
                    Cell<SimpleCellBean> c = null;
                    // A dataIndex of -1 passes a null cell; any other index picks that cell, e.g.
                    // 2 gives the third.
                    if (dataIndex != -1) {
                        c = card.cells.get(dataIndex);
                    }
                    onClickListener.onClick(v, c, dataIndex);
                }
            }
        });

        // The service manager must supply an ImageLoaderResolver, used for every cell and for the
        // image loader.
        ImageLoaderResolver imageLoaderResolver = card.serviceManager.getService(ImageLoaderResolver.class);
        // 公告数据填充
        List<BulletinPairs> bulletinPairsList = new ArrayList<>();
        // Pairs follow card.cells order, so bulletin index i maps back to card.cells.get(i) in the
        // click handler.
        for (Cell<SimpleCellBean> cell : card.cells) {
            BulletinPairs pairs = new BulletinPairs();
            pairs.setId(cell.bean.id);
            pairs.setTitle(cell.bean.text);
            pairs.setThumbUrl(imageLoaderResolver.formatImageUrl(cell.bean.imagePath, "!SQ120"));
            bulletinPairsList.add(pairs);
        }

        // 设置图片加载器
        bulletinView.setImageLoader(imageLoaderResolver.getImageLoader());
        // 设置自定义数据
        bulletinView.setBulletinPairsList(bulletinPairsList);
        // 启动公告轮播
        bulletinView.start();
    }
}
