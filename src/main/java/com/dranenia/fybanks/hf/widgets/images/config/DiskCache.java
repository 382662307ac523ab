/*
 * Integer codes for the disk caching policy, numbered 0 to 3: cache everything, nothing, only the
 * source image, or only the resized and transformed result.
 */
package com.dranenia.fybanks.hf.widgets.images.config;

/**
 * 描述： 缓存策略
 */

public class DiskCache {

    public static final int ALL = 0;    // 缓存原始和转换过尺寸，形变过后的图片
    public static final int NONE = 1;   // 不缓存
    public static final int SOURCE = 2; // 只缓存原始图片
    public static final int RESULT = 3; // 只缓存转换过尺寸，形变过后的图片
}
