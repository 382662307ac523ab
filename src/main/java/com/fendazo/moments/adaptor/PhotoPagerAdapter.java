/*
 * Pages of the photo preview dialog: one full-screen picture per address, loaded with Glide; a tap
 * on a picture closes the dialog.
 */
package com.fendazo.moments.adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendazo.contacts.R;
import com.fendazo.moments.view.CustomPhotoPreviewDialog;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> mImages;
    private Context mContext;
    private CustomPhotoPreviewDialog mDialog;

    /**
     * The list is kept by reference. The dialog must not be null, because a tap on a page calls
     * dismiss() on it without a null check.
     */
    public PhotoPagerAdapter(List<String> images, Context context, CustomPhotoPreviewDialog dialog) {
        this.mImages = images;
        this.mContext = context;
        this.mDialog = dialog;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for a position.
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page gets a new ImageView with no reuse, and destroyItem removes it again when the
        // pager drops the page.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The same image is used as placeholder and as error image, so a failed load keeps showing
        // the placeholder.
        Glide.with(mContext).load(mImages.get(position))
                .placeholder(R.mipmap.global_pre_image)
                .error(R.mipmap.global_pre_image)
                .into(imageView);
        // 点击图片关闭预览
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The view must be added to the container before it is returned, since the pager only
        // shows what has been added here.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem always returns the ImageView it added.
        container.removeView((View) object);
    }
}
