/*
 * Stand-in for the Upyun Android SDK (com.upyun.library): the callback an upload reports its end
 * through. Written from the app's callers; no Upyun service is reached, see common/UploadEngine.
 */
package com.upyun.library.listener;

public interface UpCompleteListener {

    /**
     * @param isSuccess 上传是否成功
     * @param result    服务端返回的 JSON（成功时含存储路径 url），失败时为错误信息
     */
    void onComplete(boolean isSuccess, String result);
}
