/*
 * Registry mapping event type strings to click listeners; callers register and then look up with
 * get, because create always throws.
 */
package com.fendazo.app.layout.puzzle.structure.cell;

import android.support.v4.util.ArrayMap;

import com.fendazo.app.layout.puzzle.resolver.BaseResolver;

/**
 * <P>
 * 简单单元点击事件集合注册
 * </P>
 */

public class SimpleClickSupport extends BaseResolver<SimpleClickListener>{

    /**
     * Keyed by event type; registering the same type again replaces the earlier listener.
     */
    private ArrayMap<String ,SimpleClickListener> mSparseArray = new ArrayMap<>(64);

    @Override
    public SimpleClickListener create(String key) {
        throw new RuntimeException("not execute this method.user method:get please." );
    }

    public SimpleClickListener get(String eventType){
        // Returns null for an event type that was never registered.
        return mSparseArray.get(eventType);
    }

    public void register(String eventType,SimpleClickListener listener){
        mSparseArray.put(eventType ,listener) ;
    }



}
