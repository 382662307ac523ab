/*
 * Shows three guide images in a ViewPager with a row of dots below, and reveals a start button
 * only on the last page. Each page swipe calls setCurrentGuideView, which marks the dot for that
 * page and toggles the button. The server config passed in under "intent_key_version" is not used
 * here; the start button hands it to MainActivity unchanged. initGuideImage and initGuidePoint
 * must run before any page is selected, since the listener touches the dots and the button.
 */
package com.dranenia.fybanks.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrobex.A6982009729533.R;
import com.fendazo.base.bean.ServerConfigBean;
import com.fendazo.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */

public class GuideActivity extends BaseActivity {

    /**
     * The length of this array sets the number of pages, dots and the last-page index that shows
     * the start button.
     */
    private static final int[] pics = {R.mipmap.guide1,R.mipmap.guide2,R.mipmap.guide3};
    //引导图片资源
    private ViewPager viewPager = null;
    //滑动图像
    private View[] guidePoints = new View[pics.length];
    //记录引导点
    private TextView btnStart = null;
    //记录跳转按钮

    private int currentIndex = 0; //当前引导图片页

    /**
     * Overwritten in initView by the intent extra, which is null when the extra is absent; either
     * way it is forwarded as is.
     */
    private ServerConfigBean serverConfig = new ServerConfigBean();//只需要给MainActivity携带

    @Override
    public int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.id.activity_guide_root;
    }

    @Override
    protected void initView() {

        // Any failure while building pages, dots or the button is caught and only shown as a short
        // toast; the activity stays open.
        try {
            serverConfig = (ServerConfigBean) getIntent().getSerializableExtra("intent_key_version");

            initGuideImage();
            initGuidePoint();

            btnStart = (TextView)findViewById(R.id.btnStart);
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    intent.putExtra("intent_key_version", serverConfig);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Throwable e) {
            Toast.makeText(this, "初始化异常，请重新启动应用。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {

    }

    public void initGuideImage() {
        //获取滑动组件
        viewPager = (ViewPager)findViewById(R.id.vpGuidImage);
        //定义一个layoutParams
        List<View> views = new ArrayList<>();
        // One params object is shared by all page images, each filling the pager.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(llParams);
            iv.setImageResource(pics[i]);
            views.add(iv);
        }
        //给viewPager设置适配器
        PagerAdapter pagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        // Registered here, but it only reaches setCurrentGuideView after a page change, by which
        // point btnStart has been found.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 页面改变时，引导点和当前指的用户界面都随着变化。
        @Override
        public void onPageSelected(int position) {
            setCurrentGuideView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 获取圆球点几个界面的圆点
     */
    public void initGuidePoint() {
        LinearLayout linearPointLayout = (LinearLayout)findViewById(R.id.llGuidePoint);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(llParams);
            // The padding is in pixels and widens each dot's area without changing its image.
            iv.setPadding(20, 20, 20, 20);
            //默认圆点
            iv.setImageResource(R.drawable.guide_indicator);
            // The tag records the dot's page index; nothing in this class reads it.
            iv.setTag(Integer.valueOf(i));
            linearPointLayout.addView(iv);
            guidePoints[i] = iv;
        }

        currentIndex = 0;
        if(guidePoints !=null && guidePoints.length>0) {
            // The disabled dot marks the current page; at start that is page 0, while every other
            // dot keeps its default enabled state.
            guidePoints[currentIndex].setEnabled(false);
        }
    }

    /**
     * 对应位置水平显示圆点和中间图片
     */
    public void setCurrentGuideView(int position) {
        // Positions outside the image range are ignored, so guidePoints is never indexed out of
        // bounds.
        if(position < 0 || position >= pics.length)
            return;
        // Exactly one dot, the one for position, is disabled; for position 1 of 3 this gives
        // enabled, disabled, enabled.
        for(int i=0; i< pics.length; i++) {
            if(i==position) {
                guidePoints[i].setEnabled(false);
            } else  {
                guidePoints[i].setEnabled(true);
            }
        }
        viewPager.setCurrentItem(position, true);

        // With three images only position 2 shows the button; earlier pages hide it but keep its
        // space.
        if(position == pics.length-1) {
            btnStart.setVisibility(View.VISIBLE);
        } else {
            btnStart.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Keeps all page views alive in a list; the pager only attaches and detaches them, so each
     * image is built once.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views = null;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }


        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }
}
