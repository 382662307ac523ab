/*
 * Global settings of the hf widgets: the context NavigationActivity publishes when it starts.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
}
