/*
 * Holder for a header cell pairing an icon and a label: inflaterView looks up the two views once,
 * bindView applies the cell's style and content on every bind, and bindEvent routes item clicks to
 * the shared listener.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.resolver.ImageLoaderResolver;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

public class SimpleHeaderViewHolder extends BasicViewHolder<Card, SimpleCellBean, View> {

    private ImageView iv;
    private TextView tv;

    public SimpleHeaderViewHolder(Context context, Card card, View itemView) {
        super(context, card, itemView);
    }

    @Override
    public void bindEvent(Cell<SimpleCellBean> cell, int position) {
        bindClickListener(itemView, cell, position);
    }

    @Override
    public void bindView(Cell<SimpleCellBean> cell, int position) {
        // style
        setStyle(tv, cell.style);
        setStyle(iv, cell.style);

        // bind
        if (cell.bean.text != null && cell.bean.text.length() > 0) {
            tv.setText(cell.bean.text);
        } else {
            tv.setText(null);
        }
        if (cell.bean.imagePath != null && cell.bean.imagePath.length() > 0) {
            // Uses the cell's own service manager rather than the card's, with the fixed tag
            // "!SQ120" when formatting the URL.
            ImageLoaderResolver imageLoaderResolver = cell.serviceManager.getService(ImageLoaderResolver.class);
            String url = imageLoaderResolver.formatImageUrl(cell.bean.imagePath, "!SQ120");
            imageLoaderResolver.loadImage(context, url, iv);
        } else {
            iv.setImageDrawable(null);
        }
    }

    @Override
    public void inflaterView(Card card) {
        iv = (ImageView) itemView.findViewById(R.id.iv);
        tv = (TextView) itemView.findViewById(R.id.tv);
    }
}
