/*
 * Global settings of the image loader: the context it loads with when none is given.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
}
