/*
 * Info logging for the hf module, through the project's Logger.
 */
package com.dranenia.fybanks.hf.util;

import com.fendazo.base.util.Logger;

public class Print {
    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
