/*
 * Fluent image loading over Glide: with(context).url(u).placeHolder(res).diskCacheStrategy(code)
 * .into(imageView); the cache codes are those of DiskCache.
 */
package com.dranenia.fybanks.hf.widgets.images.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranenia.fybanks.hf.widgets.images.config.DiskCache;

/**
 * with() returns a new builder each time, so settings never carry over between loads.
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private int placeHolder;
    /**
     * Used when diskCacheStrategy is never called.
     */
    private int diskCache = DiskCache.RESULT;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeHolder(int resId) {
        this.placeHolder = resId;
        return this;
    }

    public ImageLoader diskCacheStrategy(int diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    public void into(ImageView imageView) {
        // Nothing is loaded until into() runs. The setters only record values.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        // 0 means no placeholder. When one is set, the same resource shows while loading and on
        // failure.
        if (placeHolder != 0) {
            request = request.placeholder(placeHolder).error(placeHolder);
        }
        request.diskCacheStrategy(toStrategy(diskCache)).into(imageView);
    }

    /**
     * Any code other than ALL, NONE or SOURCE falls through to RESULT, so an unknown code such as
     * 99 caches like the default.
     */
    private static DiskCacheStrategy toStrategy(int code) {
        switch (code) {
            case DiskCache.ALL:
                return DiskCacheStrategy.ALL;
            case DiskCache.NONE:
                return DiskCacheStrategy.NONE;
            case DiskCache.SOURCE:
                return DiskCacheStrategy.SOURCE;
            default:
                return DiskCacheStrategy.RESULT;
        }
    }
}
