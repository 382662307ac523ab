/*
 * Loads an image from any source Glide accepts into an ImageView, optionally clipping it to
 * rounded corners. The three-argument call delegates with radius 0, which takes the plain path.
 */
package com.fendazo.app.widget.support;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendazo.app.widget.glide.CornersTransform;

public class DefaultImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context context, Object path, ImageView imageView) {
        loadImage(context, path, imageView, 0);
    }

    @Override
    public void loadImage(Context context, Object path, ImageView imageView, int radius) {
        // A radius of zero or less skips the corner transform entirely.
        if (radius > 0) {
            Glide.with(context).load(path)
                    .transform(new CornersTransform(context, radius))
                    .into(imageView);
        } else {
            Glide.with(context).load(path)
                    .into(imageView);
        }
    }
}
