/*
 * Binds one "grid_item" cell of the home screen, showing a cover image, a title, a watch count and
 * an optional tag label from a VideoHomeSceneBean. The engine calls inflaterView first to look up
 * the child views, then calls bindView and bindEvent for each cell. bindView relies on the fields
 * that inflaterView set.
 */
package com.fendazo.app.onair.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.app.layout.puzzle.adapter.BasicViewHolder;
import com.fendazo.app.layout.puzzle.resolver.ImageLoaderResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoHomeSceneBean;
import com.fendazo.app.onair.utils.VideoUtils;
import com.fendazo.app.widget.util.StyleUtils;
import com.fendazo.base.util.StringUtils;

/**
 * VideoHomeSceneViewHolder
 */
public class VideoHomeSceneViewHolder extends BasicViewHolder<Card, VideoHomeSceneBean, View> {

    protected ImageView ivImage;
    protected TextView tvTagType;
    protected TextView tvText;
    protected TextView tvHitsCount;

    public VideoHomeSceneViewHolder(Context context, Card parent, View view) {
        super(context, parent, view);
    }


    @Override
    public void inflaterView(Card card) {
        ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
        tvTagType = (TextView) itemView.findViewById(R.id.tv_tag_type);
        tvHitsCount = (TextView) itemView.findViewById(R.id.tv_hits_count);

    }

    @Override
    public void bindEvent(Cell<VideoHomeSceneBean> cell, int position) {

        // Hands the whole item view to the base class as the click target.
        bindClickListener(itemView, cell, position);
    }

    /**
     * 更新视图内容
     *
     * @param cell
     * @param position
     */
    @Override
    public void bindView(Cell<VideoHomeSceneBean> cell, int position) {

        // The cell style is applied to the title and the image only.
        setStyle(tvText, cell.style);
        setStyle(ivImage, cell.style);
        String text = cell.bean.text;
        String imagePath = cell.bean.imagePath;
        String tagType = cell.bean.tagType;


        tvText.setText(text);
        // The raw hits value goes through VideoUtils.formatWatchTimeLabel before it is placed into
        // the watch-count string resource.
        tvHitsCount.setText(StringUtils.formatString(context, R.string.video_watch_count, VideoUtils.formatWatchTimeLabel(cell.bean.hits)));
        // The tag label is hidden when the tag type is empty.
        if (!StringUtils.isEmpty(tagType)) {
            tvTagType.setText(tagType);
            tvTagType.setVisibility(View.VISIBLE);

        } else {
            tvTagType.setVisibility(View.GONE);
        }

        // Images load through the cell's ImageLoaderResolver service with a 7 dp corner radius; an
        // empty path skips the load and clears the image.
        if (!StringUtils.isEmpty(imagePath)) {
            ImageLoaderResolver imageLoaderResolver = cell.serviceManager.getService(ImageLoaderResolver.class);
            imageLoaderResolver.loadImage(context, imageLoaderResolver.formatImageUrl(imagePath, "!SQ450"), ivImage, StyleUtils.dp2px(context, 7));
        } else {
            ivImage.setImageDrawable(null);
        }

        // The guard tests tvText, not itemView, and tvText gets no listener here. So whenever
        // onClickListener is set, each bind attaches a new item listener that captures this cell
        // and position.
        if (onClickListener != null && !tvText.hasOnClickListeners()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(view, cell, position);
                }
            });
        }
    }
}
