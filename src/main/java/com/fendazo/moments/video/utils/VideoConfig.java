/*
 * Process-wide mutable settings for video recording and editing: frame rate, size, bitrate,
 * duration limits and watermark position. Only the two duration limits have defaults; the other
 * fields stay 0 or null until assigned.
 */
package com.fendazo.moments.video.utils;

import org.lasque.tusdk.core.utils.TuSdkWaterMarkOption;

/**
 * des:视频配置文件
 */
public class VideoConfig {

    public static int RECORDFPS;//录制时的帧率

    public static int RECORDWIDTH;

    public static int RECORHEIGHT;

    public static int RECORBITRATE;

    //录制视频的最小时间
    public static int MIN_RECORDING_TIME = 2;
    //录制视频的最大时间
    public static int MAX_RECORDING_TIME = 20;

    public static int EDITORWIDTH;

    public static int EDITORHEIGHT;

    public static int EDITORBITRATE;

    public static int EDITORFPS;


    //加水印的位置
    public static TuSdkWaterMarkOption.WaterMarkPosition POSITION;
}
