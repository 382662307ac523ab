/*
 * Displays a cell as a single image. inflaterView finds the ImageView, bindEvent passes it to the
 * base class click binding along with the cell and its position, and bindView styles it and loads
 * the cell's image through the ImageLoaderResolver taken from the cell's service manager.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.resolver.ImageLoaderResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

public class SimpleImageViewHolder extends BasicViewHolder<Card,SimpleCellBean,View> {

    /**
     * Null until inflaterView runs, so bindEvent and bindView depend on it having run first.
     */
    private ImageView iv;

    public SimpleImageViewHolder(Context context, Card card, View itemView){
        super(context,card,itemView);
    }

    @Override
    public void inflaterView(Card card) {
        iv =  itemView.findViewById(R.id.iv);
    }

    @Override
    public void bindEvent(Cell<SimpleCellBean> cell, int cellPos) {
        bindClickListener(iv,cell,cellPos);
    }

    @Override
    public void bindView(Cell<SimpleCellBean> cell, int cellPos) {
        setStyle(iv,cell.style);
        // A null or empty path skips the resolver lookup and the load, and clears the image.
        if (cell.bean.imagePath!=null && cell.bean.imagePath.length()>0){
            ImageLoaderResolver imageLoaderResolver = cell.serviceManager.getService(ImageLoaderResolver.class);
            String url = imageLoaderResolver.formatImageUrl(cell.bean.imagePath,"!PD750");
            imageLoaderResolver.loadImage(context, url,iv);
        } else {
            iv.setImageDrawable(null);
        }
    }
}
