/*
 * Holds shared constants: three coordinate type strings and EARTH_WEIGHT, a float array of five
 * increasing values.
 */
package com.fendazo.base.map.location;

/**
 * Static members only. The array is public and non-final, so any caller can change its contents.
 */
public class Utils {

    ////////////////////////////////////////////坐标类型////////////////////////////////////////////////
    /**百度09坐标系**/
    public static final String CoorType_BD09LL = "bd09ll";

    /**百度墨卡托09坐标系**/
    public static final String CoorType_BD09MC = "bd09";

    /**国测局GCJ02坐标系**/
    public static final String CoorType_GCJ02 = "gcj02";


    ///////////////////////////////////////////////融合定位////////////////////////////////////////////
    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
