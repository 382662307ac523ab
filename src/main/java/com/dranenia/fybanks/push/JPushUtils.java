/*
 * JPush rules for tags and aliases: each is made of letters, digits, '_', Chinese characters and
 * the signs @!#$&*+=.| and is at most 40 bytes long (UTF-8). A request without alias or tags (get,
 * clean, delete) is valid.
 */
package com.dranenia.fybanks.push;

import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Set;

public class JPushUtils {
    private static final String TAG = JPushUtils.class.getName();
    private static final String VALID = "^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$";
    private static final int MAX_BYTES = 40;

    /**
     * 校验 tagAliasBean 中的 alias 与 tags 是否合法
     */
    public static boolean isValidTagAndAlias(TagAliasBean tagAliasBean) {
        if (tagAliasBean.isAliasAction()) {
            return tagAliasBean.getAlias() == null || isValid(tagAliasBean.getAlias());
        }
        Set<String> tags = tagAliasBean.getTags();
        if (tags != null) {
            for (String tag : tags) {
                if (!isValid(tag)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isValid(String s) {
        boolean valid = StringUtils.isMatch(VALID, s)
                && s.getBytes(StandardCharsets.UTF_8).length <= MAX_BYTES;
        if (!valid) {
            Logger.e(TAG, "invalid tag or alias: " + s);
        }
        return valid;
    }
}
