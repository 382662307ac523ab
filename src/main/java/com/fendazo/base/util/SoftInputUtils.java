/*
 * Shows or hides the on-screen keyboard for one EditText through the InputMethodManager taken from
 * the passed Context, and the hide call reports whether anything changed.
 */
package com.fendazo.base.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

//软件盘管理
public class SoftInputUtils {


    //强制显示软键盘
    public static void forcedShow(Context context, EditText edt){
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
    }

    //强制隐藏软键盘
    public static boolean forcedHide(Context context, EditText edt){
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides by the window token of edt, with flag 0 meaning no extra hide conditions.
        return inputManager.hideSoftInputFromWindow(edt.getWindowToken(),0);

    }
}
