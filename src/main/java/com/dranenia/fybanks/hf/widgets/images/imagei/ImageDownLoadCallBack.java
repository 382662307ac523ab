/*
 * Callback that gets either the downloaded Bitmap on success or a failure notice.
 */
package com.dranenia.fybanks.hf.widgets.images.imagei;

import android.graphics.Bitmap;

public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(Bitmap bitmap);

    void onDownLoadFailed();
}
