package com.fendazo.base.support;

/**
 * 任务处理结束后回调
 * @param <T> 结果值类型
 */
public interface TaskFinishCallback<T> {

    /**
     * 完成任务后回调。
     *
     * @param finishValue 任务处理结果值
     */
    void finish(T finishValue);
}
