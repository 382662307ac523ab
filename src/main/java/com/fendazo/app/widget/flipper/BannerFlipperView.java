/*
 * Builds a rotating banner from a list of models. Each model becomes one child of a ViewFlipper:
 * either an ImageView filled by an ImageLoader, or an inflated item layout handed to an
 * OnBannerBindView callback. A row of round dots, one per item, sits in a separate container and
 * is recoloured whenever the flipper's in-animation starts, so the dark dot follows the shown
 * child. Callers set the loader and bind callback before loadItems, because both are read while
 * the children are built, and then call start.
 */
package com.fendazo.app.widget.flipper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.fendazo.app.widget.R;
import com.fendazo.app.widget.support.DefaultImageLoader;
import com.fendazo.app.widget.support.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerFlipperView<D> extends RelativeLayout {
    private String LOG_TAG = BannerFlipperView.class.getName();
    private Context mContext;
    private ViewGroup llCircleIndicator;
    private List<D> imageUrls = new ArrayList<>();
    private ViewFlipper viewFlipper;
    private int bannerItemResId;
    private boolean autoScroll = true;
    private int duration = 1000;
    private int interval = 3000;
    private ImageLoader imageLoader;
    /**
     * Dot diameter and each side margin in pixels, set to the screen width divided by 80 with
     * integer truncation. For example, 1080 px gives 13 px, so each dot takes 39 px of row width.
     */
    private int indicatorSize;
    private OnBannerClickListener onBannerClickListener;
    private OnBannerBindView onBannerBindView;

    public BannerFlipperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context, attrs);
    }

    public void initContext(Context context, AttributeSet attrs) {
        this.mContext = context;

        if (attrs != null) {
            TypedArray a = null;
            try {
                // Attributes not set in XML fall back to the given defaults, and the finally block
                // recycles the array even when reading throws.
                a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.form_banner_attributes, 0, 0);
                bannerItemResId = a.getResourceId(R.styleable.form_banner_attributes_itemResId, 0);
                autoScroll = a.getBoolean(R.styleable.form_banner_attributes_autoScroll, true);
                duration = a.getInt(R.styleable.form_banner_attributes_duration, 1000);
                interval = a.getInt(R.styleable.form_banner_attributes_interval, 3000);
            } finally {
                if (a != null)
                    a.recycle();
            }
        }

        // Passing this as parent attaches the inflated views directly under this RelativeLayout,
        // which is why the indicator container and flipper are looked up through root.
        View root = LayoutInflater.from(context).inflate(R.layout.widget_banner_flipper, this);

        llCircleIndicator = (ViewGroup) root.findViewById(R.id.ll_circle_indicator);
        viewFlipper = (ViewFlipper) root.findViewById(R.id.vf_banner_data);
        viewFlipper.setFlipInterval(interval);
        if (viewFlipper.getInAnimation() != null)
            viewFlipper.getInAnimation().setDuration(duration);
        if (viewFlipper.getOutAnimation() != null)
            viewFlipper.getOutAnimation().setDuration(duration);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        indicatorSize = dm.widthPixels / 80;
    }

    /**
     * Copies the given models into imageUrls, which displayIndicator later uses as the item count.
     * It then adds one flipper child and one click handler per model, and builds the dots.
     */
    public void loadItems(List<D> imageUrls) {
        viewFlipper.removeAllViews();
        llCircleIndicator.removeAllViews();
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        if (this.imageUrls != null) {
            // DefaultImageLoader is used only when setImageLoader was not called before this
            // point.
            if (imageLoader == null) {
                imageLoader = new DefaultImageLoader();
                Log.i(LOG_TAG, "set default image loader:Glide");
            }
            int size = imageUrls.size();
            for (int i = 0; i < size; i++) {
                D model = imageUrls.get(i);
                View itemView = null;

                // A zero resource id means no itemResId attribute was given or attrs was null. In
                // that case a stretched ImageView is used and the bind callback is never called.
                if (bannerItemResId == 0) {
                    itemView = new ImageView(mContext);
                    ((ImageView) itemView).setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader.loadImage(mContext, imageUrls.get(i), (ImageView) itemView);
                } else {
                    // Inflating with a null parent drops the layout_ attributes of the item
                    // layout's root, so the flipper applies its own defaults in addView.
                    itemView = LayoutInflater.from(mContext).inflate(bannerItemResId, null);
                    if (onBannerBindView != null) {
                        onBannerBindView.onBindView(itemView, model);
                    }
                }
                // The listener captures this copy of i, so each click reports the item's position
                // in the loaded list; for example, the third model reports 2.
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerClickListener != null) {
                            onBannerClickListener.onClick(v, index);
                        }
                    }
                });

                viewFlipper.addView(itemView);
            }

            // Each flip starts the in-animation, so getDisplayedChild read at that moment gives
            // the incoming child's index for the dots.
            viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    int index = viewFlipper.getDisplayedChild();
                    displayIndicator(index);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            initIndicator(size);
            // Highlights the first dot to match the first child the flipper shows.
            displayIndicator(0);
        }
    }

    /**
     * Adds one white dot per item, but only when there are at least two items, so a single banner
     * shows no dots.
     */
    private void initIndicator(int size) {
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView icon = new ImageView(mContext);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each dot gets its own ShapeDrawable, so displayIndicator can change one dot's
                // paint colour without touching the others.
                icon.setBackground(createIndicatorDrawable(0));

                LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                lpIcon.leftMargin = indicatorSize;
                lpIcon.rightMargin = indicatorSize;
                llCircleIndicator.addView(icon, lpIcon);
            }
        }
    }

    /**
     * Returns a new filled white oval. The dot's on-screen size comes from the layout params set
     * in initIndicator.
     */
    private Drawable createIndicatorDrawable(int size) {
        ShapeDrawable gradientDrawable = new ShapeDrawable();
        OvalShape ovalShape = new OvalShape();
        gradientDrawable.setShape(ovalShape);
        gradientDrawable.getPaint().setStyle(Paint.Style.FILL);
        gradientDrawable.getPaint().setColor(Color.WHITE);
        return gradientDrawable;
    }

    /**
     * Paints the dot at index dark grey and all others white, then invalidates each drawable so
     * the new colour is redrawn. With fewer than two items no dots exist and nothing is done;
     * otherwise it relies on the container holding exactly one dot per loaded item.
     */
    private void displayIndicator(int index) {
        int size = imageUrls.size();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    ((ShapeDrawable) llCircleIndicator.getChildAt(i).getBackground()).getPaint().setColor(Color.DKGRAY);
                    llCircleIndicator.getChildAt(i).getBackground().invalidateSelf();
                } else {
                    ((ShapeDrawable) llCircleIndicator.getChildAt(i).getBackground()).getPaint().setColor(Color.WHITE);
                    llCircleIndicator.getChildAt(i).getBackground().invalidateSelf();
                }
            }
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Begins automatic flipping only when auto-scroll is enabled and more than one item is loaded,
     * so a banner with zero or one item stays still.
     */
    public void start() {
        if (autoScroll && imageUrls.size() > 1) {
            viewFlipper.startFlipping();
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    public void setOnBannerBindView(OnBannerBindView onBannerBindView) {
        this.onBannerBindView = onBannerBindView;
    }

    /**
     * Receives each inflated item layout together with its model so the caller can fill it; it is
     * called only when an item layout resource is set.
     */
    public interface OnBannerBindView<D> {
        void onBindView(View itemView, D model);
    }

    public interface OnBannerClickListener {
        void onClick(View v, int index);
    }
}
