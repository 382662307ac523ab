/*
 * Base class with empty hooks, so callers override only the results they need.
 */
package com.fendazo.user;

/**
 * 用户事件回调抽象类
 */
public abstract class UserCallback {

    public <T> void onGetResult(T data) {

    }

    public void onFinish(boolean isSuccess) {

    }

    public void onProgress(int percent, long current) {

    }
}
