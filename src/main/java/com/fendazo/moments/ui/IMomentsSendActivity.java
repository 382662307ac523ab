/*
 * Callback that reports whether sending a moment succeeded.
 */
package com.fendazo.moments.ui;

public interface IMomentsSendActivity {

    /**
     * 发送活动【动态】完成
     */
    void onSendFinish(boolean isSuccess);
}
