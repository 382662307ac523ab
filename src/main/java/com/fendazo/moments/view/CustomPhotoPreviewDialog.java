/*
 * Full-width dialog that pages through a list of image strings, starting at a given position, with
 * a counter showing the current page out of the total. The constructor stores the position and the
 * list. onCreate inflates the layout, sizes the bottom-anchored window to the display minus the
 * status bar, and then builds the pager, so both values must be set before the dialog is shown.
 * The context must be an Activity, because its window manager is reached by a cast.
 */
package com.fendazo.moments.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendazo.contacts.R;
import com.fendazo.moments.adaptor.PhotoPagerAdapter;

import java.util.List;

public class CustomPhotoPreviewDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Zero-based index of the page on screen; it starts as the caller's value and follows page
     * changes.
     */
    private int currentPosition;
    private List<String> images;
    private TextView mTvImageCount;

    public CustomPhotoPreviewDialog(Context context, int currentPosition, List<String> images) {
        this(context, R.style.PhotoDialog);
        this.currentPosition = currentPosition;
        this.images = images;
    }

    private CustomPhotoPreviewDialog(Context context, int themeId) {
        super(context, themeId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_preview);

        windowDeploy();

        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        PhotoViewPager viewPager = (PhotoViewPager) findViewById(R.id.view_pager_photo);
        mTvImageCount = (TextView) findViewById(R.id.tv_image_count);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(images, context, this);
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the start page with no scroll animation.
        viewPager.setCurrentItem(currentPosition, false);

        // The counter is one-based: position 0 of 5 images shows 1/5. The list must be non-null
        // here, and an empty list shows 1/0.
        mTvImageCount.setText((currentPosition + 1) + "/" + images.size());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // Keeps the field and the counter in step with swipes; selecting page 2 of 5 shows
                // 3/5.
                mTvImageCount.setText((currentPosition + 1) + "/" + images.size());
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    private void windowDeploy() {
        Window window = getWindow(); // 得到对话框
        // When getWindow returns null, the animation and sizing are skipped and the theme defaults
        // apply.
        if (window != null) {
            window.setWindowAnimations(R.style.DialogPhotoSelectAnim); // 设置窗口弹出动画
            WindowManager.LayoutParams wl = window.getAttributes();
            // 设置显示位置
            WindowManager m = ((Activity) context).getWindowManager();
            Display d = m.getDefaultDisplay();
            wl.height = d.getHeight() - getWindowBarHeight();
            wl.width = d.getWidth();
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }
    }

    /**
     * Returns 0 when the platform status bar dimension is not found, which gives the window the
     * full display height.
     */
    private int getWindowBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            return context.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }
}
