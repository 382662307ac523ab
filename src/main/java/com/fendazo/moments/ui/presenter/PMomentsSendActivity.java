/*
 * Presenter contract for publishing a moment, with onSendFinish reporting the server body and
 * whether it succeeded, and cancelSend dropping the send under way.
 */
package com.fendazo.moments.ui.presenter;

import com.fendazo.base.service.retrofit.bean.MomentsSendBean;
import com.fendazo.moments.ui.presenter.modul.SendPresenterBean;

public interface PMomentsSendActivity {

    void sendMoments(SendPresenterBean content);

    void onSendFinish(MomentsSendBean body, boolean isSuccess);

    void cancelSend();
}
