/*
 * Stand-in for the Upyun Android SDK (com.upyun.library): the string helper the app calls.
 */
package com.upyun.library.utils;

import okio.ByteString;

public class UpYunUtils {

    /**
     * 字符串的 MD5，32 位小写十六进制
     */
    public static String md5(String string) {
        return ByteString.encodeUtf8(string).md5().hex();
    }
}
