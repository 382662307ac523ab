/*
 * Stand-in for TuSDK (org.lasque.tusdk), which no registry serves: the string check the app calls.
 */
package org.lasque.tusdk.core.utils;

public class StringHelper {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
