/*
 * Binds an image cell into a SquareImageView whose proportions come from the card style.
 * inflaterView applies the ratio once. bindView applies the per-cell style and loads the image
 * through the ImageLoaderResolver service.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.view.View;

import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.resolver.ImageLoaderResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;
import com.fendazo.app.widget.SquareImageView;

public class SquareImageViewHolder extends BasicViewHolder<Card,SimpleCellBean,View> {

    private SquareImageView iv;

    public SquareImageViewHolder(Context context, Card card, View itemView){
        super(context,card,itemView);
    }

    @Override
    public void inflaterView(Card card) {
        iv =  itemView.findViewById(R.id.iv);
        // A null ratio leaves the view's own default. The ratio belongs to the card, so every cell
        // of that card shares it.
        if (card.style.aspectRatio!=null){
            iv.setAspectRatio(card.style.aspectRatio);
        }
    }

    @Override
    public void bindEvent(Cell<SimpleCellBean> cell, int cellPos) {
        bindClickListener(iv,cell,cellPos);

    }

    @Override
    public void bindView(Cell<SimpleCellBean> cell, int cellPos) {
        setStyle(iv,cell.style);
        if (cell.bean.imagePath!=null && cell.bean.imagePath.length()>0){
            ImageLoaderResolver imageLoaderResolver = cell.serviceManager.getService(ImageLoaderResolver.class);
            // The path and the "!SQ450" argument both go to formatImageUrl, and the string it
            // returns is what gets loaded.
            String url = imageLoaderResolver.formatImageUrl(cell.bean.imagePath,"!SQ450");
            imageLoaderResolver.loadImage(context, url,iv);
        } else {
            iv.setImageDrawable(null);
        }
    }
}
