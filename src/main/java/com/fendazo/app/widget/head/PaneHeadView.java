/*
 * Inflates a fixed header layout into this LinearLayout and fills its title text and icon image
 * from XML attributes.
 */
package com.fendazo.app.widget.head;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendazo.app.widget.R;

public class PaneHeadView extends LinearLayout {
    private Context mContext;

    public PaneHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context, attrs);
    }

    public void initContext(Context context, AttributeSet attrs) {
        mContext = context;
        String title = null;
        Drawable icon = null;

        if (attrs != null) {
            TypedArray a = null;
            try {
                // Title and icon come from the form_head_attributes styleable, and the array is
                // recycled in finally even if reading fails.
                a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.form_head_attributes, 0, 0);
                title = a.getString(R.styleable.form_head_attributes_head_title);
                icon = a.getDrawable(R.styleable.form_head_attributes_head_icon);
            } finally {
                if (a != null)
                    a.recycle();
            }
        }
        // The title and icon views are looked up through root, which holds the views this
        // inflation adds.
        View root = LayoutInflater.from(context).inflate(R.layout.widget_pane_head, this);

        // A null or empty title leaves the layout's own title text unchanged, and a missing icon
        // likewise keeps the layout's own image.
        if (title != null &&title.length()>0) {
            TextView tvTitle = (TextView) root.findViewById(R.id.tv_head_title);
            tvTitle.setText(title);
        }

        if (icon != null) {
            ImageView ivIcon = (ImageView) root.findViewById(R.id.iv_head_icon);
            ivIcon.setImageDrawable(icon);
        }
    }
}
