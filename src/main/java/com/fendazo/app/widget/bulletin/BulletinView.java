/*
 * Shows a notice bar: a label, an icon, a "more" link and a ViewFlipper that rotates through one
 * row per BulletinPairs entry. XML attributes set the label and icon during construction, and
 * setBulletinPairsList then builds the rows. start() begins the rotation, so call it after the
 * rows are added. Clicks on a row or on the "more" link all go to one OnBulletinClickListener. It
 * receives the row's list index, or -1 for the link, and is read at click time, so it may be
 * registered at any point.
 */
package com.fendazo.app.widget.bulletin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fendazo.app.widget.R;
import com.fendazo.app.widget.support.DefaultImageLoader;
import com.fendazo.app.widget.support.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告栏
 */

public class BulletinView extends RelativeLayout {

    private String LOG_TAG = this.getClass().getName();

    private ViewFlipper viewFlipper;

    private Context mContext;

    private OnBulletinClickListener onBulletinClickListener;

    /**
     * Holds whatever list was last passed in, possibly null. Rows are built from it only at the
     * moment it is set and are not rebuilt if the list later changes.
     */
    private List<BulletinPairs> bulletinPairsList = new ArrayList<>();

    private ImageLoader imageLoader;

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initContext(context, attrs);
    }

    /**
     * Reads the optional bulletin_title and bulletin_icon attributes, inflates widget_bulletin
     * into this view and wires the "more" link. The layout's own label and icon stay in place when
     * an attribute is absent or the title is empty.
     */
    public void initContext(Context context, AttributeSet attrs) {

        mContext = new WeakReference<>(context).get();

        String bulletinTitle = null;
        Drawable bulletinIcon = null;

        if (attrs != null) {
            TypedArray typedArray = null;

            try {
                typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.form_bulletin_attributes, 0, 0);

                bulletinTitle = typedArray.getString(R.styleable.form_bulletin_attributes_bulletin_title);
                bulletinIcon = typedArray.getDrawable(R.styleable.form_bulletin_attributes_bulletin_icon);
            }finally {
                // Recycling in finally returns the TypedArray to the framework even when reading
                // an attribute throws.
                if(typedArray != null)
                    typedArray.recycle();
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.widget_bulletin, this);

        if (bulletinTitle != null && bulletinTitle.length() > 0) {
            TextView tvLabel = (TextView) view.findViewById(R.id.tv_bulletin_label);
            tvLabel.setText(bulletinTitle);
        }


        if(bulletinIcon != null){
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_bulletin_icon);
            ivIcon.setImageDrawable(bulletinIcon);
        }

        TextView tvMore = (TextView) view.findViewById(R.id.tv_bulletin_more);
        // Position -1 tells the "more" link apart from rows, whose positions start at 0.
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBulletinClickListener != null)
                    onBulletinClickListener.onClick(v, -1);
            }
        });

        // Kept so that setBulletinPairsList and start can reach the flipper after construction.
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf_bulletin_data);
    }

    /**
     * 设置公告栏内容
     *
     * @param bulletinPairsList List<BulletinPairs>
     */
    public void setBulletinPairsList(List<BulletinPairs> bulletinPairsList) {
        // Each call appends one row per entry to the flipper. A null list is stored and adds
        // nothing, and an empty list adds nothing. For three entries the rows report click
        // positions 0, 1 and 2 in list order.
        this.bulletinPairsList = bulletinPairsList;

        if (this.bulletinPairsList != null) {
            if (imageLoader == null) {
                imageLoader = new DefaultImageLoader();
                Log.i(LOG_TAG, "use default image loader:Glide");
            }

            for (int i = 0; i < bulletinPairsList.size(); i++) {
                // Inflated without a parent, so the row takes its layout params from the flipper
                // when it is added.
                View bulletinItem = LayoutInflater.from(mContext).inflate(R.layout.widget_bulletin_item, null);

                TextView tvBulletinTitle = (TextView) bulletinItem.findViewById(R.id.tv_bulletin_title);
                String title = bulletinPairsList.get(i).getTitle();
                // A null or empty title is only logged; the row is still added with blank text.
                if (title == null || title.length() <= 0) {
                    Log.e("BulletinView", "bulletin content can not empty");
                }
                tvBulletinTitle.setText(title);


                ImageView ivBulletinThumb = (ImageView) bulletinItem.findViewById(R.id.iv_bulletin_thumb);
                String url = bulletinPairsList.get(i).getThumbUrl();
                if (url != null && url.length() > 0) {

                    ivBulletinThumb.setVisibility(VISIBLE);

                    // Loaded through the image loader that was set, or Glide's default. Rows
                    // without a URL set the thumbnail GONE instead.
                    imageLoader.loadImage(mContext, url, ivBulletinThumb);
                } else {
                    ivBulletinThumb.setVisibility(GONE);
                }

                //重要 创建局部变量供onclick使用
                final int index = i;

                // Each anonymous listener captures its own copy of index, so a click on the second
                // row reports 1 rather than the loop's last value.
                bulletinItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBulletinClickListener != null)
                            onBulletinClickListener.onClick(v, index);

                    }
                });
                viewFlipper.addView(bulletinItem);
            }
        }
    }

    /**
     * Starts automatic rotation among the flipper's children; rows added later join the rotation.
     */
    public void start(){
        viewFlipper.startFlipping();
    }

    /**
     * 设置点击回调
     *
     * @param onBulletinClickListener OnBulletinClickListener
     */
    public void setOnBulletinClickListener(OnBulletinClickListener onBulletinClickListener) {
        this.onBulletinClickListener = onBulletinClickListener;
    }

    /**
     * Receives the clicked view and either the row's index in the list or -1 for the "more" link.
     */
    public interface OnBulletinClickListener {
        void onClick(View v, int position);
    }

    /**
     * set ImageLoader
     *
     * @param imageLoader com.fendazo.app.widget.support.ImageLoader
     *                    {@link DefaultImageLoader}
     *                    {@link com.fendazo.app.widget.support.DefaultImageLoader}
     */
    public void setImageLoader(ImageLoader imageLoader){
        this.imageLoader = imageLoader;
    }

}
