/*
 * Stand-in for the NetEase IM UIKit string helper (project-customised copy): MD5 digests as
 * lower-case hex.
 */
package com.netease.nim.uikit.common.util.string;

import okio.ByteString;

public class MD5 {

    /**
     * 字符串的MD5值（32位小写十六进制）
     */
    public static String getStringMD5(String value) {
        if (value == null) {
            return null;
        }
        return ByteString.encodeUtf8(value).md5().hex();
    }
}
