/*
 * Addresses under which files uploaded through UpyunHelper are served. An upload answers with the
 * stored file's path (e.g. "/moments/image/2026/ab12.jpg"); the full address is the base below
 * plus that path.
 */
package com.fendazo.base.upyun;

import com.fendazo.base.util.Constants;

public class UpyunConfig {

    /**
     * 图片访问地址前缀
     */
    public static String IMAGE_BASE_URL = Constants.API_SERVER_URL + "/files";

    /**
     * 视频访问地址前缀
     */
    public static String VIDEO_BASE_URL = Constants.API_SERVER_URL + "/files";

    /**
     * 图片存储目录
     */
    static final String IMAGE_DIR = "/moments/image/";

    /**
     * 视频存储目录
     */
    static final String VIDEO_DIR = "/moments/video/";
}
