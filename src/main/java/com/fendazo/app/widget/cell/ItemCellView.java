/*
 * Builds a single settings-style row by inflating widget_item_cell into itself and caching its
 * icon, title, value and arrow views. Declared in XML, it takes its title and icon from
 * attributes, shows the icon only when has_icon is true and shows the arrow only when has_next is
 * true. setCellValue changes the right-hand value text at any time after construction.
 */
package com.fendazo.app.widget.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendazo.app.widget.R;

/**
 * item cell
 */

public class ItemCellView extends RelativeLayout {

    public static String LOG_TAG = ItemCellView.class.getName();

    private ViewGroup itemCellLayout;
    private TextView tvItemTitle, tvItemValue;
    private ImageView ivItemIcon, ivItemArrow;


    /**
     * Construction from code passes null attrs, so the title, icon and arrow keep whatever the
     * inflated layout sets.
     */
    public ItemCellView(Context context) {
        this(context, null);
    }

    public ItemCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this view and returns
        // this view itself.
        itemCellLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_item_cell, this);

        ivItemIcon = (ImageView) itemCellLayout.findViewById(R.id.iv_item_icon);
        tvItemTitle = (TextView) itemCellLayout.findViewById(R.id.tv_item_title);
        tvItemValue = (TextView) itemCellLayout.findViewById(R.id.tv_item_value);
        ivItemArrow = (ImageView) itemCellLayout.findViewById(R.id.iv_item_arrow);


        if (attrs != null) {

            String title;
            Drawable icon;
            boolean hasIcon, hasNext;

            TypedArray typedArray = null;

            try {
                typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.form_cell_attributes, 0, 0);

                title = typedArray.getString(R.styleable.form_cell_attributes_cell_title);
                icon = typedArray.getDrawable(R.styleable.form_cell_attributes_cell_icon);
                // Both flags default to false, so an XML cell without has_icon or has_next hides
                // both the icon and the arrow.
                hasIcon = typedArray.getBoolean(R.styleable.form_cell_attributes_has_icon, false);
                hasNext = typedArray.getBoolean(R.styleable.form_cell_attributes_has_next, false);
            } finally {
                if (typedArray != null)
                    typedArray.recycle();
            }

            // A missing cell_title yields null, which TextView shows as empty text.
            tvItemTitle.setText(title);

            if (!hasIcon) {
                ivItemIcon.setVisibility(GONE);
            } else {
                ivItemIcon.setVisibility(VISIBLE);
            }

            // An icon given without has_icon=true is never applied. With has_icon=true and no
            // icon, the view stays visible with the layout's own image.
            if (hasIcon && icon != null) {
                ivItemIcon.setImageDrawable(icon);
            }

            if (!hasNext) {
                ivItemArrow.setVisibility(GONE);
            } else {
                ivItemArrow.setVisibility(VISIBLE);
            }

        }

    }

    /**
     * Works at any time after construction, because initView has already looked up tvItemValue.
     */
    public void setCellValue(String cellValue){
        tvItemValue.setText(cellValue);
    }
}
