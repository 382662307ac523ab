/*
 * String prefixes and separators used to build Android asset, raw and resource URIs.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

public interface Contants {
    String ASSERTS_PATH = "file:///android_asset/";

    String FOREWARD_SLASH = "/";
    String RAW = "/raw/";

    String ANDROID_RESOURCE = "android.resource://";
}
