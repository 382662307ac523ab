/*
 * Intent extra key constants shared by activities: notification origin, source, data, account and
 * P2P jump.
 */
package com.fendazo.netease_im.model;

/**
 * Activity跳转参数传递
 *
 */
public interface Extras {

    String EXTRA_FROM_NOTIFICATION = "from_notification";
    String EXTRA_FROM = "from";
    String EXTRA_DATA = "data";
    String EXTRA_ACCOUNT = "account";
    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P"; //跳入p2p页面
}
