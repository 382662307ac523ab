/*
 * Expands relative image paths into full URLs and passes image loading on to a configured
 * ImageLoader. The string constants are suffixes that callers pass as sizeVal to formatImageUrl;
 * setBaseUrl and setImageLoader must be called before formatting or loading.
 */
package com.fendazo.app.layout.puzzle.resolver;

import android.content.Context;
import android.widget.ImageView;

import com.fendazo.app.widget.support.ImageLoader;

/**
 * image resolver load image by engine
 */
public class ImageLoaderResolver {
    public static final String YS = "!YS";

    public static final String L01 = "!L01";
    public static final String L02 = "!L02";
    public static final String L03 = "!L03";
    public static final String L04 = "!L04";
    public static final String A01 = "!A01";
    public static final String D01 = "!D01";
    public static final String D02 = "!D02";
    public static final String D03 = "!D03";
    public static final String D04 = "!D04";
    public static final String B01 = "!B01";
    public static final String SQ120 = "!SQ120";
    public static final String SQ147 = "!SQ147";
    public static final String SQ250 = "!SQ250";
    public static final String SQ450 = "!SQ450";
    public static final String PD450 = "!PD450";
    public static final String PD750 = "!PD750";

    private String baseUrl;
    private ImageLoader imageLoader;

    /**
     * Only paths starting with '/' are rewritten, as baseUrl + path + sizeVal; e.g. "/a.png" with
     * SQ120 becomes baseUrl followed by "/a.png!SQ120". Any other non-empty string is returned
     * unchanged, and null or empty input gives null.
     */
    public String formatImageUrl(String imageUrl, String sizeVal) {
        if (imageUrl != null && imageUrl.length() > 0) {
            if (imageUrl.charAt(0) == '/') {
                imageUrl = baseUrl + imageUrl + sizeVal;
            }
        } else {
            imageUrl = null;
        }
        return imageUrl;
    }

    /**
     * Delegates as-is; imageLoader must have been set first.
     */
    public void loadImage(Context context, Object path, ImageView imageView) {
        imageLoader.loadImage(context, path, imageView);
    }

    /**
     * circleRadius is passed straight through to the ImageLoader.
     */
    public void loadImage(Context context, Object path, ImageView imageView, int circleRadius) {
        imageLoader.loadImage(context, path, imageView, circleRadius);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
