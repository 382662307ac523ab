/*
 * Stand-in for the image selector library (com.image.selector), which no registry serves: opens the
 * photo picker (ImageSelectorActivity), which lists the device's images and answers RESULT_OK with
 * the chosen file paths as an ArrayList<String> under SELECT_RESULT.
 */
package com.image.selector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.image.selector.ImageSelectorActivity;

public class ImageSelectorUtils {

    /**
     * 选择结果的 key（ArrayList<String> 图片路径）
     */
    public static final String SELECT_RESULT = "select_result";

    /**
     * 打开相册
     *
     * @param requestCode    请求码
     * @param isSingle       是否单选
     * @param maxSelectCount 最多可选张数（多选时）
     */
    public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount) {
        activity.startActivityForResult(newIntent(activity, isSingle, maxSelectCount), requestCode);
    }

    /**
     * 从 Fragment 打开相册，结果回到该 Fragment
     */
    public static void openPhoto(Fragment fragment, int requestCode, boolean isSingle, int maxSelectCount) {
        fragment.startActivityForResult(newIntent(fragment.getContext(), isSingle, maxSelectCount), requestCode);
    }

    private static Intent newIntent(Context context, boolean isSingle, int maxSelectCount) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.KEY_IS_SINGLE, isSingle);
        intent.putExtra(ImageSelectorActivity.KEY_MAX_SELECT_COUNT, maxSelectCount);
        return intent;
    }
}
