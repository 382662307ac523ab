/*
 * Logs out of the IM SDK and removes the push listener that LoginHelp installs.
 */
package com.fendazo.netease_im.login_logout;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * IM注销
 *
 */
public class LogoutHelp {
    public static void logout() {

        NIMClient.getService(AuthService.class).logout();
        NimUIKit.setPushListener(null);
    }
}
