/*
 * dp<->px 全局配置: caches the display density once at app start so the puzzle engine can
 * convert dp values where no Context is at hand.
 */
package com.fendazo.app.layout.util;

import android.content.Context;

public class ViewMetric {

    private static float density = 1f;

    /**
     * Reads the display density; called once from the Application.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts dp to px with the density cached by init, rounded to the nearest pixel.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * density);
    }
}
