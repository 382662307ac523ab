/*
 * Converts between dp and px with the display density of the given context.
 */
package com.fendazo.base.util;

import android.content.Context;

/**
 * dp/px 转换
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
