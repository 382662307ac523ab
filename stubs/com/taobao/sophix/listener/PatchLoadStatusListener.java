/*
 * Stand-in for the Sophix hot-fix SDK's PatchLoadStatusListener: told of patch load/download states.
 */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
