/*
 * Stand-in for TuSDK (org.lasque.tusdk), which no registry serves: the watermark corner the app
 * names in its recording settings.
 */
package org.lasque.tusdk.core.utils;

public class TuSdkWaterMarkOption {

    /**
     * 水印位置
     */
    public enum WaterMarkPosition {
        TopLeft, TopRight, BottomLeft, BottomRight
    }
}
