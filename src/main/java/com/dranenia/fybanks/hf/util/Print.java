/*
 * Info logging for the hf module; a null message is logged as "null".
 */
package com.dranenia.fybanks.hf.util;

import android.util.Log;

public class Print {
    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
