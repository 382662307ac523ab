/*
 * Binds a cell to a single TextView. inflaterView finds it, bindEvent attaches the base class
 * click handling to it, and bindView applies the cell style before setting the text.
 */
package com.fendazo.app.layout.puzzle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendazo.app.layout.R;
import com.fendazo.app.layout.puzzle.structure.card.Card;
import com.fendazo.app.layout.puzzle.structure.cell.Cell;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

public class SimpleTextViewHolder extends BasicViewHolder<Card,SimpleCellBean,View> {

    private TextView tv;

    public SimpleTextViewHolder(Context context, Card card, View itemView){
        super(context,card,itemView);
    }

    @Override
    public void inflaterView(Card card) {
        tv = itemView.findViewById(R.id.tv);
    }

    @Override
    public void bindEvent(Cell<SimpleCellBean> cell, int cellPos) {
        bindClickListener(tv,cell,cellPos);
    }

    @Override
    public void bindView(Cell<SimpleCellBean> cell, int cellPos) {
        setStyle(tv,cell.style);

        // Only non-empty text is written. For null or empty text, the view is cleared.
        if (cell.bean.text!=null && cell.bean.text.length()>0){
            tv.setText(cell.bean.text);
        } else {
            tv.setText("");
        }
    }
}
