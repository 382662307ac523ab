/*
 * Keeps a registry from cell type strings to CellPairs records describing how each cell is laid
 * out and bound; lookups go through get, getLayoutId and has, while create always throws.
 */
package com.fendazo.app.layout.puzzle.resolver;

import android.support.v4.util.ArrayMap;

import com.fendazo.app.layout.puzzle.adapter.BasicViewHolder;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

/**
 * cell resolver，generate cell by type
 *
 */
public class CellResolver extends BaseResolver<CellPairs> {
    private ArrayMap<String, CellPairs> mTypeCellArray = new ArrayMap<>(64);

    /**
     * Uses SimpleCellBean as the cell-bean class when none is given.
     */
    public void register(String cellType, Integer layoutId, Class<? extends BasicViewHolder> viewHolderClazz) {
        register(cellType, layoutId, viewHolderClazz, SimpleCellBean.class);
    }

    public void register(String cellType, Integer layoutId, Class<? extends BasicViewHolder> viewHolderClazz, Class<? extends SimpleCellBean> cellBeanClazz) {
        CellPairs cellPairs = new CellPairs();
        cellPairs.setLayoutId(layoutId);
        cellPairs.setCellBeanClazz(cellBeanClazz);
        cellPairs.setViewHolderClazz(viewHolderClazz);
        // Registering the same cellType again replaces its earlier CellPairs.
        mTypeCellArray.put(cellType, cellPairs);
    }

    @Deprecated
    @Override
    public CellPairs create(String type) {
        throw new RuntimeException("not execute this method.user method:get please.");
    }

    /**
     * Returns null for an unregistered type.
     */
    public CellPairs get(String type) {
        return mTypeCellArray.get(type);
    }

    public int getLayoutId(String cellType) {
        CellPairs cellPairs = mTypeCellArray.get(cellType);
        // Unregistered types give 0 instead of throwing.
        return cellPairs == null ? 0 : cellPairs.getLayoutId();
    }

    public boolean has(String type) {
        return mTypeCellArray.containsKey(type);
    }
}
