/*
 * Holder for a banner card that builds the whole carousel in inflaterView, once per holder. It
 * makes one formatted image URL per cell, then sets the image loader, an optional gallery
 * transform and timing options from the card style. It adds a click listener and finally loads the
 * items and starts the banner. Banner item i corresponds to card.cells.get(i). getBannerLayoutId
 * is public and overridable, so a subclass can point the holder at another BannerView id.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.view.View;

import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.resolver.ImageLoaderResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;
import com.fendazo.app.widget.banner.BannerView;
import com.fendazo.app.widget.banner.GalleryTransform;

import java.util.ArrayList;
import java.util.List;

public class SimpleBannerViewHolder extends BasicViewHolder<Card, SimpleCellBean, View> {
    protected BannerView<String> bannerView;

    public SimpleBannerViewHolder(Context context, Card card, View itemView) {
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
        // getBannerLayoutId runs during the base constructor, so an override must not depend on
        // the subclass's own fields.
        bannerView = (BannerView) itemView.findViewById(getBannerLayoutId());
        List<String> imageUrls = new ArrayList<>();
        ImageLoaderResolver imageLoaderResolver = card.serviceManager.getService(ImageLoaderResolver.class);
        for (Cell<SimpleCellBean> cell : card.cells) {
            imageUrls.add(imageLoaderResolver.formatImageUrl(cell.bean.imagePath, "!PD750"));
        }

        // 设置图片加载器
        bannerView.setImageLoader(imageLoaderResolver.getImageLoader());
        // Only the inherit value "gallery" adds a GalleryTransform; any other value keeps the
        // BannerView's current transform.
        if ("gallery".equals(card.style.inherit)) {
            GalleryTransform transform = new GalleryTransform(context);
            bannerView.setTransform(transform);
        }
        bannerView.setAutoScroll(card.style.autoScroll); // 设置是否自动滚动(可选)
        bannerView.setShowIndicator(card.style.showIndicator); // 设置是否显示指示器(可选)
        // Interval and duration of 0 or less, and a null aspectRatio, leave the BannerView's own
        // settings untouched.
        if (card.style.interval > 0) {
            bannerView.setInterval(card.style.interval); // 设置轮播间隔(可选)
        }
        if (card.style.duration > 0) {
            bannerView.setDuration(card.style.duration); // 设置滚动持续时长(可选)
        }
        if (card.style.aspectRatio != null) {
            bannerView.setAspectRatio(card.style.aspectRatio); // 设置轮播图的宽高比(可选)
        }
        bannerView.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onClick(View v, int dataIndex) {
                // The listener is read at click time, since the adapter sets it after
                // construction.
                if (onClickListener != null) {
                    onClickListener.onClick(v, card.cells.get(dataIndex), dataIndex);
                }
            }
        });
        bannerView.loadItems(imageUrls); // 加载轮播图数据
        bannerView.start(); // 启动 banner
    }

    public int getBannerLayoutId() {
        return R.id.bv_simple_banner;
    }

}
