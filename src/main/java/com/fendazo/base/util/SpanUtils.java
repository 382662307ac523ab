/*
 * Wraps text in a SpannableString and applies a foreground color span only to the first place
 * where a given substring occurs.
 */
package com.fendazo.base.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    /**
     * 根据原始字符串和匹配字符串生成指定颜色的span
     *
     * @param orignalText 原始字符串
     * @param matchString 匹配字符串
     * @param intColor    颜色
     */
    public static SpannableString getColorSpan(String orignalText, String matchString, int intColor) {
        SpannableString spannableString = new SpannableString(orignalText);
        // Only the first match is colored; for example, text abcabc with match bc colors indices 1
        // to 3 and leaves the second bc plain.
        int i = orignalText.indexOf(matchString);
        if (i != -1) {
            ForegroundColorSpan span = new ForegroundColorSpan(intColor);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the match uncolored.
            spannableString.setSpan(span, i, i + matchString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
