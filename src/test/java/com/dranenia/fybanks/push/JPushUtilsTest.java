/*
 * Checks JPushUtils.isValidTagAndAlias on beans that hold either an alias or a tag set. A null
 * alias or null tags pass, as used when getting, deleting or cleaning. A 40-digit alias and plain
 * tags also pass, while a long alias made of a repeated two-character tag, or a tag containing a
 * space, fails.
 */
package com.dranenia.fybanks.push;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class JPushUtilsTest {

    private static TagAliasBean alias(String alias) {
        TagAliasBean b = new TagAliasBean();
        b.setAliasAction(true);
        b.setAlias(alias);
        return b;
    }

    /**
     * A null array stays a null tag set rather than becoming an empty one.
     */
    private static TagAliasBean tags(String... tags) {
        TagAliasBean b = new TagAliasBean();
        b.setTags(tags == null ? null : new HashSet<>(Arrays.asList(tags)));
        return b;
    }

    @Test
    public void aliasAndTagsFollowJPushCharactersAndLength() {
        assertTrue(JPushUtils.isValidTagAndAlias(alias(null)));          // get / delete alias
        assertTrue(JPushUtils.isValidTagAndAlias(tags((String[]) null))); // clean / get tags
        assertTrue(JPushUtils.isValidTagAndAlias(tags("vip", "会员")));
        assertTrue(JPushUtils.isValidTagAndAlias(alias("0123456789012345678901234567890123456789")));
        assertFalse(JPushUtils.isValidTagAndAlias(alias("会员会员会员会员会员会员会员会员会员会员会员会员会员会员")));
        assertFalse(JPushUtils.isValidTagAndAlias(tags("vip", "a b")));
    }
}
