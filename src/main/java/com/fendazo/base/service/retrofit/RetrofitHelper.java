/*
 * Builds one shared Retrofit client with Gson conversion and an RxJava2 call adapter; the nested
 * holder class creates it on the first getInstance call.
 */
package com.fendazo.base.service.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private RetrofitHelper() {

    }

    /**
     * Creates a fresh RetrofitHttpService proxy on each call; only the underlying Retrofit
     * instance is shared.
     */
    public static RetrofitHttpService getInstance() {
        return RetrofitSingle.sRetrofit.create(RetrofitHttpService.class);
    }

    private static class RetrofitSingle {
        private static Retrofit sRetrofit = new Retrofit.Builder()
                .baseUrl(RetrofitHttpService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
