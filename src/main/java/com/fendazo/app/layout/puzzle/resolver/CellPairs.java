/*
 * Holds, for one cell type, the layout resource id, the view-holder class and the cell-bean class;
 * CellResolver fills it on registration and hands it back from lookups.
 */
package com.fendazo.app.layout.puzzle.resolver;

import com.fendazo.app.layout.puzzle.adapter.BasicViewHolder;
import com.fendazo.app.layout.puzzle.structure.cell.SimpleCellBean;

public class CellPairs {
    /**
     * Left at 0 until set; CellResolver.getLayoutId also uses 0 for an unknown type.
     */
    private int layoutId;
    private Class<? extends BasicViewHolder> viewHolderClazz;
    private Class<? extends SimpleCellBean> cellBeanClazz;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public Class<? extends BasicViewHolder> getViewHolderClazz() {
        return viewHolderClazz;
    }

    public void setViewHolderClazz(Class<? extends BasicViewHolder> viewHolderClazz) {
        this.viewHolderClazz = viewHolderClazz;
    }

    public Class<? extends SimpleCellBean> getCellBeanClazz() {
        return cellBeanClazz;
    }

    public void setCellBeanClazz(Class<? extends SimpleCellBean> cellBeanClazz) {
        this.cellBeanClazz = cellBeanClazz;
    }

}
