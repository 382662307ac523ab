/*
 * Static helpers that turn loosely typed values into String, int or boolean, test regex matches,
 * build random digit numbers and timestamp names, and read or append URL query parameters.
 * Emptiness is decided by isEmpty, which treats null and any object with an empty toString alike.
 * On that empty case the converters fall back to null, 0 or false. The resource helpers read
 * strings through a Context; getStringFromResource is an instance method, while the rest are
 * static.
 */
package com.fendazo.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {
    // 获得字符串资源
    protected String getStringFromResource(Context context, String fieldName) {
        // getIdentifier returns 0 when no string resource has that name, and getString then throws
        // Resources.NotFoundException.
        int stringID = context.getResources().getIdentifier(fieldName,
                "string", context.getPackageName());
        return context.getResources().getString(stringID);
    }

    /* 各种类型的值转 String 、int、boolean， 如果是空 */
    public static boolean isEmpty(Object val) {
        // Relies on toString, so any object whose text is empty counts as empty too.
        if (val == null || val.toString().length() <= 0) {
            return true;
        }
        return false;
    }

    /*
     * 将多种基本数据类型转成Sting，如果是空，就返回null。
     */
    public static String toString(Object o) {
        // Each typed branch yields the same text that the value's own toString would, and any
        // other type falls through to o.toString().
        if (isEmpty(o)) {
            return null;
        } else if (o instanceof String) {
            return ((String) o).toString();
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue() + "";
        } else if (o instanceof Long) {
            return ((Long) o).longValue() + "";
        } else if (o instanceof Double) {
            return ((Double) o).doubleValue() + "";
        } else if (o instanceof Float) {
            return ((Float) o).floatValue() + "";
        } else if (o instanceof Short) {
            return ((Short) o).shortValue() + "";
        } else if (o instanceof Byte) {
            return ((Byte) o).byteValue() + "";
        } else if (o instanceof Boolean) {
            return ((Boolean) o).toString();
        } else if (o instanceof Character) {
            return ((Character) o).toString();
        }
        return o.toString();
    }

    public static int toInt(Object val) {
        if (isEmpty(val)) return 0;
        // Integer.valueOf throws NumberFormatException for text such as 1.5 or for numbers beyond
        // int range.
        return Integer.valueOf(val.toString());
    }

    public static boolean toBoolean(Object val) {
        if (isEmpty(val)) return false;
        // Boolean.valueOf is true only for the text true in any case; other text, such as 1 or
        // yes, gives false.
        return Boolean.valueOf(val.toString()).booleanValue();
    }

    /*
     * 产生位数不定的数字随机数
     */
    public static int generateRandom(int length) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        // The do-while always appends at least one digit, so a length of 0 or below still yields a
        // single digit.
        do {
            sb.append(r.nextInt(10));
        } while (sb.length() < length);

        // Leading zeros vanish in the int, so digits 0427 give 427; lengths above 10 can exceed
        // int range and throw NumberFormatException.
        return Integer.valueOf(sb.toString());
    }

    /** 以yyyyMMdd-HHmmssSSS方式返回当前时间 */
    public static String getFileNameByDate() {
        // Uses the default locale and time zone, and the result is 18 characters: 8 date digits, a
        // hyphen, then 9 time digits ending in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmssSSS");
        return sdf.format(new Date());
    }

    /** 将 List 转成字符串，如果是NULL，返回 null ,否则是所有对象的字符串链接 */
    public static String list2String(List<? extends Object> list) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object obj : list) {
            // Items are joined with no separator, and a null element throws NullPointerException.
            sb.append(obj.toString());
        }
        return sb.toString();
    }

    /** 检测正则匹配，区分大小写 */
    public static boolean isMatch(String reg, String val) {
        return isMatch(reg, val, false);
    }

    /**
     * 检测正则匹配
     *
     * @param reg
     *            正则表达式
     * @param val
     *            字符串
     * @param caseInsensitive
     *            是否不区分大小写
     */
    public static boolean isMatch(String reg, String val, boolean caseInsensitive) {
        if (reg == null || val == null) {
            return false;
        }
        Pattern pattern;
        if (caseInsensitive) {
            pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        } else {
            pattern = Pattern.compile(reg);
        }
        // matches() requires the whole value to match, not just a substring, and the pattern is
        // compiled again on every call.
        return pattern.matcher(val).matches();
    }

    /**
     * 得到URL中的参数值（该函数自动忽略URL的fragment部分-即#后边的部分）
     *
     * @param url
     *            url字符串
     * @param key
     *            参数名
     * @return 对应的参数值，如果没有此参数，返回null
     */
    public static String getUrlParam(String url, String key) {
        // getQueryParameter decodes the value and returns null when the key is absent.
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(key);
    }

    /**
     * 给URL追加参数（#后的部分保留在末尾）
     *
     * @param url
     *            URL字符串
     * @param key
     *            key参数名
     * @param val
     *            val参数值
     * @return URL
     */
    public static String addUrlParam(String url, String key, String val) {
        // An empty key leaves the url unchanged, while an empty val still appends the key with
        // nothing after the equals sign.
        if (isEmpty(key)) {
            return url;
        }
        if (isEmpty(val)) {
            val = "";
        }

        String urlAddr = url;
        String urlAnchor = "";

        // The fragment is split off so the parameter lands before it; for example, a/b?x=1#top
        // with key y and val 2 gives a/b?x=1&y=2#top.
        int pos = url.indexOf("#");
        if (pos >= 0) {
            urlAddr = url.substring(0, pos);
            urlAnchor = url.substring(pos);
        }

        // Key and val are appended as given, without URL encoding.
        if (urlAddr.indexOf('?') > -1) {
            urlAddr += "&" + key + "=" + val;
        } else {
            urlAddr += "?" + key + "=" + val;
        }

        url = urlAddr + urlAnchor;

        return url;
    }

    public static String formatString(Context context, int strId, Object... args) {
        Resources resources = context.getResources();
        // Fills the format placeholders of the string resource with args, as String.format does.
        return resources.getString(strId, args);
    }

    /**
     * 转义文本，使其只能作为JS单引号字符串的内容
     */
    public static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not escaped a second time. U+2028 and U+2029 are escaped because they can end a line
        // inside a JavaScript string literal.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
