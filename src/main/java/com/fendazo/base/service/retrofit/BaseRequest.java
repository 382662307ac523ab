/*
 * Posts the share-benefit request for the stored session id and reports the outcome to an
 * IShareBenefitApi listener. The call runs asynchronously, and the listener is held only weakly.
 * Both Retrofit callbacks look the listener up again when they run and report nothing if it has
 * been collected.
 */
package com.fendazo.base.service.retrofit;

import android.support.annotation.NonNull;

import com.fendazo.base.service.retrofit.bean.CallbackBean;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseRequest {
    protected final String LOG_TAG = this.getClass().getName();

    /**
     * Shared by every call on this instance and read when the response arrives, so a pending
     * callback reports to the listener stored by the most recent postShareBenefit.
     */
    private WeakReference<IShareBenefitApi> mShareBenefitApi;

    public void postShareBenefit(IShareBenefitApi shareBenefitApi) {
        mShareBenefitApi = new WeakReference<>(shareBenefitApi);
        Call<CallbackBean> call = RetrofitHelper.getInstance().postShareBenefit(SpUtils.getSid());

        call.enqueue(new Callback<CallbackBean>() {
            @Override
            public void onResponse(@NonNull Call<CallbackBean> call, @NonNull Response<CallbackBean> response) {
                Logger.i(LOG_TAG, "onResponse : postShareBenefit :" + response.message());

                CallbackBean result = response.body();
                if (mShareBenefitApi.get() != null) {
                    // Success needs a body whose state equals 1, and then only its message is
                    // passed on. Any other outcome passes the whole body, which is null when the
                    // server sent none.
                    if (result != null && result.getState() == 1) {
                        mShareBenefitApi.get().onShareBenefitResponse(true, result.getMsg());
                    } else {
                        mShareBenefitApi.get().onShareBenefitResponse(false, result);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CallbackBean> call, @NonNull Throwable t) {
                Logger.i(LOG_TAG, "onFailure : postShareBenefit : " + t.getMessage());

                if (mShareBenefitApi.get() != null) {
                    mShareBenefitApi.get().onShareBenefitResponse(false, t.getMessage());
                }
            }
        });
    }
}
