/*
 * Draws the pull-to-refresh header: an arrow layout for pulling and releasing, and a status layout
 * with a spinner or a result icon. PullRefreshLayout creates it and calls initView after its own
 * first layout. It then reads the two layout heights as its pull thresholds and forwards every
 * status change to updateViewStatus. initView must run before the height getters or
 * updateViewStatus, since they use the views it looks up.
 */
package com.fendazo.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendazo.base.R;

/**
 *  下拉刷新头部布局,供{@link PullRefreshLayout}使用
 */
public class RefreshHeaderView extends RelativeLayout {

    public static String LOG_TAG = RefreshHeaderView.class.getName();

    private ImageView ivRefreshArrowImage;
    private TextView tvRefreshArrowTip;
    private ImageView ivRefreshStatusImage;
    private TextView tvRefreshStatusTip;

    private ViewGroup layoutHeaderView; // HeaderViewGroup 作为 PullRefreshLayout的第1个child
    private ViewGroup layoutRefreshArrow;
    private ViewGroup layoutRefreshStatus;

    private PullRefreshLayout parent;

    private RotateAnimation cwRotateAnim; // 顺时针 0-->180
    private RotateAnimation ccwRotateAnim; // 逆时针 180-->0
    private RotateAnimation cwLoadingRotateAnim;


    public RefreshHeaderView(Context context, PullRefreshLayout parent) {
        this(context, null, parent);
    }

    /**
     *  头部内容用{@link LayoutInflater}加载
     *
     */
    public RefreshHeaderView(Context context, AttributeSet attrs, PullRefreshLayout parent) {
        super(context, attrs);

        this.parent = parent;

        // Inflating with a non-null root attaches the layout inside this view and returns that
        // root, so layoutHeaderView is this view itself.
        layoutHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, this);

    }


    /**
     * Looks up the child views and builds the three rotations, all around each image's own centre.
     */
    public void initView() {
        layoutRefreshArrow = (ViewGroup) layoutHeaderView.findViewById(R.id.layout_refresh_arrow);
        layoutRefreshStatus = (ViewGroup) layoutHeaderView.findViewById(R.id.layout_refresh_status);
        ivRefreshArrowImage = (ImageView) layoutHeaderView.findViewById(R.id.iv_refresh_arrow_image);
        tvRefreshArrowTip = (TextView) layoutHeaderView.findViewById(R.id.tv_refresh_arrow_tip);
        ivRefreshStatusImage = (ImageView) layoutHeaderView.findViewById(R.id.iv_refresh_status_image);
        tvRefreshStatusTip = (TextView) layoutHeaderView.findViewById(R.id.tv_refresh_status_tip);

        //以自身中心为原点进行旋转
        cwRotateAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
               0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        initRotateAnim(cwRotateAnim);

        ccwRotateAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        initRotateAnim(ccwRotateAnim);

        cwLoadingRotateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        initRotateAnim(cwLoadingRotateAnim);

        //正在旋转的动画为循环动画
        cwLoadingRotateAnim.setRepeatCount(RotateAnimation.INFINITE);
        // Set after initRotateAnim, whose single 100 ms run would otherwise apply; the spinner
        // turns once per second until it is cleared.
        cwLoadingRotateAnim.setDuration(1000);

    }

    /**
     * Shared setup: a 100 ms linear turn that holds its end angle, so the arrow stays flipped
     * after turning.
     */
    private void initRotateAnim(RotateAnimation rotateAnim) {
        rotateAnim.setDuration(100);
        rotateAnim.setFillAfter(true); //动画执行完后是否停留在执行完的状态
        rotateAnim.setRepeatCount(0); //动画的执行次数
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnim.setInterpolator(lir); //设置插值器
    }

    /**
     *  箭头刷新布局高度
     */
    public int getReleaseRefreshHeight() {
        // Returns 0 before this view has been laid out, so the parent reads it only after its
        // first layout pass; the pull offset is compared against it to arm a refresh.
        return layoutRefreshArrow.getHeight();
    }

    /**
     *  带状态刷新布局高度
     */
    public int getRefreshHeight() {
        // Also 0 before layout; during a refresh the parent parks the header at this offset.
        return layoutRefreshStatus.getHeight();
    }


    /**
     * Each case picks which of the two inner layouts is visible, then sets its icon, animation and
     * text.
     */
    public void updateViewStatus(PullRefreshLayout.RefreshStatus refreshStatus) {
        switch (refreshStatus) {
            case PULLING_TO_RELEASE :
                // Clearing first drops the held end angle, so each flip starts from its own start
                // angle: PULLING_TO_RELEASE turns the arrow from 180 to 0, and RELEASE_TO_REFRESH
                // from 0 to 180.
                ivRefreshArrowImage.clearAnimation();
                ivRefreshArrowImage.setImageResource(R.mipmap.refresh_arrow);
                ivRefreshArrowImage.startAnimation(ccwRotateAnim);
                tvRefreshArrowTip.setText("下拉刷新");
                layoutRefreshArrow.setVisibility(View.VISIBLE);
                layoutRefreshStatus.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH :
                ivRefreshArrowImage.clearAnimation();
                ivRefreshArrowImage.setImageResource(R.mipmap.refresh_arrow);
                ivRefreshArrowImage.startAnimation(cwRotateAnim);
                tvRefreshArrowTip.setText("释放刷新");
                layoutRefreshArrow.setVisibility(View.VISIBLE);
                layoutRefreshStatus.setVisibility(View.GONE);
                break;
            case REFRESHING :
                ivRefreshStatusImage.clearAnimation();
                ivRefreshStatusImage.setImageResource(R.mipmap.refresh_running);
                // The endless spin runs until a later status clears it.
                ivRefreshStatusImage.startAnimation(cwLoadingRotateAnim);
                tvRefreshStatusTip.setText("正在刷新");
                layoutRefreshArrow.setVisibility(View.GONE);
                layoutRefreshStatus.setVisibility(View.VISIBLE);
                break;

            case SUCCESS:
                // Clearing stops the spinner so the result icon stays still.
                ivRefreshStatusImage.clearAnimation();
                ivRefreshStatusImage.setImageResource(R.mipmap.refresh_success);
                tvRefreshStatusTip.setText("刷新成功");
                layoutRefreshArrow.setVisibility(View.GONE);
                layoutRefreshStatus.setVisibility(View.VISIBLE);
                break;
            case FAIL:
                // Same as SUCCESS, with the failure icon and text.
                ivRefreshStatusImage.clearAnimation();
                ivRefreshStatusImage.setImageResource(R.mipmap.refresh_fail);
                tvRefreshStatusTip.setText("刷新失败");
                layoutRefreshArrow.setVisibility(View.GONE);
                layoutRefreshStatus.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
