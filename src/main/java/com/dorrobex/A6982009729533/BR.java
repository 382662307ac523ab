/*
 * What the data-binding compiler generates as BR: the ids of the binding variables and @Bindable
 * properties, in alphabetical order (TestActivityBinding hard-codes them).
 */
package com.dorrobex.A6982009729533;

public class BR {
    public static final int _all = 0;
    public static final int handlers = 1;
    public static final int item = 2;
    public static final int testmode = 3;
    public static final int user = 4;
    public static final int videoSearchHotSearchBean = 5;
    public static final int viewModel = 6;
}
