package com.fendazo.base.service.retrofit;

/**
 * 发出请求接口.
 */
public interface IShareBenefitApi {

    /**
     * 接口返回.
     *
     * @param response 内容.
     */
    void onShareBenefitResponse(boolean success, Object response);
}
