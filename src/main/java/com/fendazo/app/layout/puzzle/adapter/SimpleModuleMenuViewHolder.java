/*
 * Binds a menu entry made of an icon and a label, with clicks attached to the whole item view
 * rather than to one child. bindView styles both views, sets the label when text is present, else clears it,
 * and chooses where the icon comes from based on the formatted image path.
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

public class SimpleModuleMenuViewHolder extends BasicViewHolder<Card,SimpleCellBean,View> {

    private ImageView iv;
    private TextView tv;

    public SimpleModuleMenuViewHolder(Context context, Card card, View itemView){
        super(context,card,itemView);
    }

    @Override
    public void inflaterView(Card card) {
        iv = itemView.findViewById(R.id.iv);
        tv = itemView.findViewById(R.id.tv);
    }

    @Override
    public void bindEvent(Cell<SimpleCellBean> cell, int cellPos) {
        bindClickListener(itemView,cell,cellPos);
    }

    @Override
    public void bindView(Cell<SimpleCellBean> cell, int cellPos) {
        setStyle(tv,cell.style);
        setStyle(iv,cell.style);

        if (cell.bean.text!=null && cell.bean.text.length()>0){
            tv.setText(cell.bean.text);
        }else{
            tv.setText("");
        }

        ImageLoaderResolver imageLoaderResolver = cell.serviceManager.getService(ImageLoaderResolver.class);
        String imagePath = imageLoaderResolver.formatImageUrl(cell.bean.imagePath,"!SQ120");

        // A path starting with "http", which also matches "https", is loaded as a remote URL. Any
        // other non-empty path is read as the name of a mipmap resource in this app's package.
        if (imagePath!=null && imagePath.length()>0){
            if (imagePath.startsWith("http")){
                imageLoaderResolver.loadImage(context,imagePath,iv);
            }else{
                // local image: strip the extension to get the mipmap resource name
                int dotIndex = imagePath.indexOf(".");
                // Cuts at the first dot, so "home.png" becomes "home" and "a.b.png" becomes "a". A
                // name with no dot is used whole.
                String imageName = dotIndex >= 0 ? imagePath.substring(0,dotIndex) : imagePath;
                // getIdentifier returns 0 when no mipmap with that name exists.
                int no = context.getResources().getIdentifier(imageName,"mipmap",context.getPackageName());
                imageLoaderResolver.loadImage(context,no!=0 ? no : R.mipmap.icon_none,iv);
            }
        }else{
            imageLoaderResolver.loadImage(context, R.mipmap.icon_none,iv);
        }
    }
}
