/*
 * Defines the pluggable image-loading contract the tab bar calls, with or without a corner radius.
 */
package com.fendazo.app.widget.support;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context mContext, Object path, ImageView imageView);

    void loadImage(Context mContext, Object path, ImageView imageView, int radius);
}
