/*
 * Result of an asynchronous HttpClient request, delivered on the main thread. onSuccess gets the
 * body of a 2xx answer; onFailure gets the body of any other answer (null when there was none) and
 * the exception that ended the request.
 */
package com.fendazo.base.http;

/**
 * 网络请求回调
 */
public interface HttpCallback {

    void onSuccess(String content);

    void onFailure(String content, Exception e);
}
