package com.fendazo.base.qrscan.camera;

/**
 * 相机包装类
 */
public abstract class CameraWrapper {
    /**
     * 创建视图层
     */
    public abstract void create();

    /**
     * 恢复
     */
    public void resume() {
    }

    /**
     * 暂停
     */
    public void pause() {
    }

    /**
     * 关闭
     */
    public void close() {
    }

    /**
     * 拍照
     */
    public void take() {
    }

}
