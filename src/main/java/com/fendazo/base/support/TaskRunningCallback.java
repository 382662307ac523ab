package com.fendazo.base.support;

/**
 * 任务过程中回调
 * @param <T> 进度值类型
 */
public interface TaskRunningCallback<T> {

    /**
     * 任务处理过程中回调。
     *
     * @param progressVal 进度值
     */
    void running(T progressVal);

    /**
     * 判断任务是否已取消。
     *
     * @return 任务是否已取消
     */
    boolean isCancelled();
}
