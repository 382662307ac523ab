/*
 * Callback that fills one content row's views from the shared list at a content index.
 */
package com.dranenia.fybanks.hf.widgets.recyclerview;

import java.util.List;

public interface BindDataI {

    void bindData(SuperViewHolder holder, int position, List<?> info);
}
