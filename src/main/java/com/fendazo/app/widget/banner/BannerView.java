/*
 * Shows a list of items as a looping ViewPager carousel with dot indicators and optional timed
 * auto-scroll. loadItems builds one page view per item; when there are two or more items, it adds
 * a copy of the last item at the front and of the first item at the end. Page-change callbacks
 * jump silently off those copies and map pager positions back to item indices for the dots.
 * BannerTimer posts ticks to MyHandler, which advances currentItem and the pager, while touches
 * stop and resume the timer. The pager height is set once, before the first draw, from its width
 * times an aspect rate.
 */
package com.fendazo.app.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendazo.app.widget.R;
import com.fendazo.app.widget.support.DefaultImageLoader;
import com.fendazo.app.widget.support.ImageLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerView<D> extends FrameLayout {
    protected String LOG_TAG = BannerView.class.getName();

    protected Context context;

    protected int bannerItemResId;

    /**
     * A width and height pair. A valid pair whose height/width differs from 1 overrides rate
     * before the first draw, so the default {1,1} keeps rate.
     */
    private float [] aspectRatio = {1, 1};
    /**
     * Height-to-width factor for the pager, read from the aspectRatio attribute (default 0.5) when
     * attrs are given.
     */
    private float rate = 1.0f;

    /**
     * Pager position counting the head and tail copies, so 1 is the first real item.
     */
    protected int currentItem;
    /**
     * Item index of the dot now lit, used to darken it when the page changes.
     */
    protected int lastPosition;

    //轮播间隔事件
    protected int interval;
    //轮播时动画时间
    protected int duration;
    //是否自动轮播
    protected boolean autoScroll;

    //轮播ViewPager
    protected ViewPager viewPager;
    protected BannerPagerAdapter adapter;
    //存放imageView的容器
    protected List<View> imageViews = new ArrayList<>();
    //imagerUrl或资源id数组
    protected List<D> imageUrls = new ArrayList<>();

    //定时器
    protected BannerTimer bannerTimer;
    /**
     * Set only by start, so repeated start calls do not reschedule; stop does not clear it.
     */
    protected boolean isStarted;

    //是否显示小圆点
    protected boolean showIndicator = true;

    //小圆点ViewGroup
    protected ViewGroup llCircleIndicator;
    protected ImageView noBannerImage;
    protected List<ImageView> imageIndicators = new ArrayList<>();

    //图片加载器
    protected ImageLoader imageLoader;

    //数量
    protected int count;

    //监听器
    protected OnBannerClickListener onBannerClickListener;
    protected OnBannerBindView onBannerBindView;
    protected Transform transform;

    /**
     * 单击事件回调
     */
    public interface OnBannerClickListener {
        /**
         * position is the index in the loaded item list, not the pager position, so copies report
         * the item they show.
         */
        void onClick(View view, int position);
    }

    public interface OnBannerBindView<D> {
        /**
         * Called for every inflated page, including head and tail copies, but only when an item
         * layout resource is set.
         */
        void onBindView(View view, D url);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        this.context = new WeakReference<Context>(context).get();

        TypedArray typedArray = null;
        if (attrs != null) {
            try {
                typedArray = context.getTheme().obtainStyledAttributes(
                        attrs, R.styleable.form_banner_attributes, 0, 0);

                // 0 means no custom layout, so loadItems builds plain ImageViews instead.
                bannerItemResId = typedArray.getResourceId(R.styleable.form_banner_attributes_itemResId, 0);

                autoScroll = typedArray.getBoolean(R.styleable.form_banner_attributes_autoScroll, true);
                duration = typedArray.getInt(R.styleable.form_banner_attributes_duration, 1000);
                interval = typedArray.getInt(R.styleable.form_banner_attributes_interval, 3000);

                showIndicator = typedArray.getBoolean(R.styleable.form_banner_attributes_showIndicator, true);
                rate = typedArray.getFloat(R.styleable.form_banner_attributes_aspectRatio, 0.5f);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }

        View view = LayoutInflater.from(context).inflate(R.layout.widget_banner, this, true);

        viewPager = view.findViewById(R.id.vp_view_pager);

        // The listener removes itself on its first call, so the height is fixed once from the
        // width at first draw; returning true lets that draw go ahead.
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);

                return onViewPagerPreDraw();
            }
        });

        llCircleIndicator = view.findViewById(R.id.ll_circle_indicator);
        noBannerImage = view.findViewById(R.id.iv_no_banner);

        // The timer ticks on its own thread; this handler brings each tick back to the thread that
        // built the view, where the pager can be moved.
        Handler bannerHandler = new MyHandler(context, this);

        this.bannerTimer = new BannerTimer(bannerHandler);

        // Runs after duration is read from attrs, because the scroller takes the value now.
        initViewPagerScroll();
        initPageChangeListener();
    }

    public boolean onViewPagerPreDraw() {

        float ratio = 0;
        if(aspectRatio != null && aspectRatio.length == 2 && aspectRatio[0] > 0 && aspectRatio[1] > 0) {
            ratio = aspectRatio[1] / aspectRatio[0];
        }

        if(ratio != 1) {
            rate = ratio;
        }

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Example: a width of 1080 and aspect {16, 9} give rate 0.5625 and height 607.
        params.height = Float.valueOf(viewPager.getWidth() * rate).intValue();
        viewPager.setLayoutParams(params);

        return true;
    }

    private void initPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;

                if (count == 0) {
                    return;
                }

                // Maps pager position to item index; with count 3, positions 0 to 4 give 2, 0, 1,
                // 2, 0.
                int realCurrentItem = (position -1 + count) % count;

                // The size checks skip dot updates when no indicators were built, which happens
                // when they are hidden or there is only one item.
                if (imageIndicators != null && imageIndicators.size() > lastPosition) {
                    ((ShapeDrawable)imageIndicators.get(lastPosition).getBackground()).getPaint().setColor(Color.DKGRAY);
                    ((ShapeDrawable)imageIndicators.get(lastPosition).getBackground()).invalidateSelf();
                }
                if (imageIndicators != null && imageIndicators.size() > realCurrentItem) {
                    ((ShapeDrawable)imageIndicators.get(realCurrentItem).getBackground()).getPaint().setColor(Color.WHITE);
                    ((ShapeDrawable)imageIndicators.get(realCurrentItem).getBackground()).invalidateSelf();
                }
                lastPosition = realCurrentItem;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // While dragging, or once idle, landing on a copy jumps without animation to
                    // the real page showing the same item, so the loop looks endless: position 0
                    // goes to count, and count+1 goes to 1.
                    case ViewPager.SCROLL_STATE_DRAGGING://手势滑动中
                        if (currentItem == 0) {
                            viewPager.setCurrentItem(count, false);
                        } else if (currentItem == count + 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://空闲中
                        if (currentItem == 0) {
                            viewPager.setCurrentItem(count, false);
                        } else if (currentItem == count + 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initViewPagerScroll() {
        try {
            // Swaps ViewPager's private scroller by reflection so page animations last duration
            // ms; if the field is missing, a warning is logged and the default speed stays.
            Field mScroller = viewPager.getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerScroller scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(duration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Log.w(LOG_TAG, "重写ViewPager的滑动时间失败");
        }
    }

    public void start() {
        if (autoScroll && !isStarted) {
            isStarted = true;

            bannerTimer.schedule(interval);
        }
    }

    public void resume() {
        // Reschedules whenever autoScroll is set, whatever isStarted says; schedule cancels any
        // pending task first, so repeated calls keep a single task.
        if (autoScroll) {
            bannerTimer.schedule(interval);
        }
    }

    public void stop() {
        // Cancels only the task; the Timer stays for a later resume.
        bannerTimer.cancel();
    }

    /**
     * 加载banner数据
     */
    public void loadItems(List<D> items) {
        // Replaces the item list; count follows its size and drives every index mapping below.
        imageUrls.clear();
        imageUrls.addAll(items);

        count = imageUrls.size();

        // With no items, only the placeholder is shown, and the pager, dots and adapter are left
        // as they were.
        if (imageUrls.size() == 0) {
            //获取数据大小为0，显示空数据提示图
            noBannerImage.setVisibility(View.VISIBLE);

            return;
        }

        if (imageLoader == null) {
            imageLoader = new DefaultImageLoader();
            Log.i(LOG_TAG, "use default image loader:Glide");
        }

        noBannerImage.setVisibility(View.GONE);

        int length = count;

        //如果超过一图，添加头尾各一图
        if (count > 1) {
            // The two extra pages hold the wrap-around copies; a single item gets no copies.
            length = count + 2;
        }

        imageViews.clear();

        for (int i = 0; i < length; i++) {
            //头尾添加
            int realIndex = i == 0 ? count - 1 : i == length - 1 ? 0 : i - 1;
            D url = imageUrls.get(realIndex);
            View imageView = null;

            // Without an item layout, a stretched ImageView is filled by the image loader;
            // otherwise the inflated layout is handed to onBannerBindView to fill.
            if(bannerItemResId == 0) {
                imageView = new ImageView(context);
                ((ImageView)imageView).setScaleType(ImageView.ScaleType.FIT_XY);

                if(transform != null) {
                    transform.setInnerViewLayout(imageView);
                }

                imageLoader.loadImage(context, url, (ImageView) imageView);
            } else {
                imageView = LayoutInflater.from(context).inflate(bannerItemResId, null);
                if(transform != null) {
                    transform.setInnerViewLayout(imageView);
                }

                if(onBannerBindView != null) {
                    onBannerBindView.onBindView(imageView, url);
                }
            }

            // Captured per page so that clicks on the head and tail copies report the item they
            // display.
            final int fRealIndex = realIndex;

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onBannerClickListener != null) {
                        onBannerClickListener.onClick(v, fRealIndex);
                    }
                }
            });

            imageViews.add(imageView);
        }

        // Dots, transform and adapter are set up only after every page view exists in imageViews.
        initIndicator();

        if(transform != null) {
            transform.setViewPagerParams(viewPager);
        }

        addAdapter();
    }

    /**
     * 创建圆点指示器
     */
    private Drawable createIndicatorDrawable(int state) {
        ShapeDrawable sd = new ShapeDrawable();

        OvalShape ovalShape = new OvalShape();

        sd.setShape(ovalShape);
        sd.getPaint().setStyle(Paint.Style.FILL);
        // Every dot gets its own drawable, starting dark grey; onPageSelected recolours one dot in
        // place by casting its background back to ShapeDrawable.
        sd.getPaint().setColor(Color.DKGRAY);

        return sd;
    }

    private void initIndicator() {
        llCircleIndicator.removeAllViews();
        imageIndicators.clear();

        if (!showIndicator) {
            llCircleIndicator.setVisibility(View.GONE);
            return;
        }

        if (count > 1) {
            //设置图片圆点指示器
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Dot size and side margins scale with screen width: 1080 px gives 13 px dots with 26
            // px between neighbours.
            int size = dm.widthPixels / 80;

            for (int i = 0; i < count; i++) {

                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackground(createIndicatorDrawable(0));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = size;
                params.rightMargin = size;

                imageIndicators.add(imageView);
                llCircleIndicator.addView(imageView, params);
            }
            // Points at the last dot, so the first selection darkens an already dark dot and
            // lights dot 0.
            lastPosition = count - 1;
        }
    }

    private void addAdapter() {
        // Created only on the first load; later loads reuse it through setAdapter.
        if (adapter == null) {
            adapter = new BannerPagerAdapter(context, imageViews);
        }

        viewPager.setAdapter(adapter);
        // Starts on pager position 1, the first real item, skipping the head copy.
        currentItem = 1;
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing pauses auto-scroll so the timer does not move the page under the finger;
        // release, outside or cancel restarts the full initial delay. super is always called so
        // the pager still receives the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                resume();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    static class MyHandler extends Handler {
        Context context;
        BannerView bannerView;

        public MyHandler(Context context, BannerView bannerView) {

            this.context = context;
            this.bannerView = bannerView;
        }

        @Override
        public void handleMessage(Message msg) {

            // Stops future ticks once the Activity is finishing or destroyed, or when there is
            // nothing to loop; this message is still handled below.
            if(context == null || ((Activity)context).isFinishing() || ((Activity)context).isDestroyed()) {
                bannerView.getBannerTimer().cancel();
            }

            if (bannerView.getCount() <= 1) {
                bannerView.getBannerTimer().cancel();
            }

            // The next position wraps within 1 to count+1; with count 3, it goes 1→2, 2→3, 3→4
            // (the tail copy), and the idle jump then moves 4 to 1.
            int currentItem = bannerView.getCurrentItem() % (bannerView.getCount() + 1) + 1;
            bannerView.setCurrentItem(currentItem);
            bannerView.getViewPager().setCurrentItem(bannerView.getCurrentItem());
        }
    };

    public void setImageLoader(ImageLoader imageLoader) {
        // If this is still null when loadItems runs, a DefaultImageLoader is used.
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setTransform(Transform transform) {
        // Must be set before loadItems, which applies it to each page and to the pager.
        this.transform = transform;
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setOnBannerBindView(OnBannerBindView onBannerBindView) {
        this.onBannerBindView = onBannerBindView;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getCount() {
        return count;
    }

    public BannerTimer getBannerTimer() {
        return bannerTimer;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setShowIndicator(boolean showIndicator) {
        // Read in initIndicator, so it must be set before loadItems to take effect.
        this.showIndicator = showIndicator;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        initViewPagerScroll();
    }

    public void setInterval(int interval) {
        // Picked up by the next start or resume.
        this.interval = interval;
    }

    public void setAspectRatio(float[] aspectRatio) {
        // Read only in onViewPagerPreDraw, so it must be set before the first draw to take effect.
        this.aspectRatio = aspectRatio;
    }
}
