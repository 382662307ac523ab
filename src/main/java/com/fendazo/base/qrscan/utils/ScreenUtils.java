/*
 * Computes the screen size and a square scan frame from the app's display metrics, then maps that
 * frame into camera preview coordinates.
 */
package com.fendazo.base.qrscan.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.fendazo.base.ui.ApplicationContext;

public class ScreenUtils {

    private ScreenUtils() {
        throw new AssertionError();
    }

    /**
     * 获取屏幕的宽度（单位：px）
     *
     * @return 屏幕宽px
     */
    public static int getScreenWidth() {
        Context context = ApplicationContext.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度（单位：px）
     *
     * @return 屏幕高px
     */
    public static int getScreenHeight() {
        Context context = ApplicationContext.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获得屏幕中间扫码区域，设置框长宽为屏幕宽、高的5/8，且使用较小值确保其为正方形
     *
     * @return 取景框像素区域。
     */
    public static Rect getFramingRect() {
        int width = getScreenWidth();
        int height = getScreenHeight();

        // Example on a 1080x1920 screen: the sides become 675 and 1200, and the square side is
        // 675. Left is (1080-675)/2 = 202 and top is half the side, 337, giving Rect(202, 337,
        // 877, 1012).
        width = width * 5 / 8;
        height = height * 5 / 8;
        width = Math.min(width, height);
        height = width;

        int leftOffset = (getScreenWidth() - width) / 2;
        int topOffset = height / 2;

        return new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
    }

    /**
     * @param previewSizeOnScreen 相机预览值。
     * @return 预览转换后的取景框像素区域。
     */
    public static Rect getFramingPreviewRect(Point previewSizeOnScreen) {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        Rect frame = getFramingRect();

        Rect rect = new Rect(frame);
        // Horizontal edges scale by the preview's y and vertical edges by its x, treating the
        // preview as rotated 90 degrees against the screen; with a 1920x1080 preview on a
        // 1080x1920 screen, both factors are 1.
        rect.left = rect.left * previewSizeOnScreen.y / screenWidth;
        rect.right = rect.right * previewSizeOnScreen.y / screenWidth;
        rect.top = rect.top * previewSizeOnScreen.x / screenHeight;
        rect.bottom = rect.bottom * previewSizeOnScreen.x / screenHeight;
        return rect;
    }
}
