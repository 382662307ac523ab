/*
 * Two integer codes that choose center-crop or fit-center image scaling.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

public interface ScaleMode {
    int CENTER_CROP = 1;
    int FIT_CENTER = 2;
}
