/*
 * Small measuring helpers shared by the widgets.
 */
package com.fendazo.app.widget.util;

import android.content.Context;

public class StyleUtils {

    /**
     * Converts dp to px with the context's display density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
