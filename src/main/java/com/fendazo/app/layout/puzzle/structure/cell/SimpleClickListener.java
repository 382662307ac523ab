/*
 * Callback given the clicked view, its cell and the item position.
 */
package com.fendazo.app.layout.puzzle.structure.cell;

import android.view.View;

/**
 * <P>
 * cell 点击事件注册
 * </P>
 */

public interface SimpleClickListener<D> {

    void onClick(View view,Cell<D> cell,int position);
}
