/*
 * Handles a WebView file-upload request. openFileChooser stores the callback, picks an intent from
 * the accept type and capture source, and launches it with request code 100. The host activity
 * must then pass its result to onResult. Camera intents save to a timestamped JPEG path kept in
 * mCameraFilePath, and onResult reads that path when an OK result arrives without an intent. For
 * such a photo, onResult turns the file upright from its EXIF orientation, writes a half-scale
 * JPEG copy, deletes the original once the copy exists, asks the media scanner to index it, and
 * hands the Uri, or null, to the stored callback.
 */
package com.fendazo.base.support;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.fendazo.base.util.AppUtils;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * WebView 文件上传管理者。
 */
public class UploadManager {

    /**
     * Tag for every log call here; it comes from the runtime class, so a subclass logs under its
     * own name.
     */
    protected String LOG_TAG = this.getClass().getName();

    private Activity activity = null;
    /**
     * Set by the last openFileChooser call; onResult passes one Uri or null to it and never clears
     * it.
     */
    private ValueCallback<Uri> valueCallback = null;
    /**
     * Overwritten by every createCameraIntent call, so it holds the path of the most recently
     * built camera intent. onResult expects it to be non-null when an OK result comes back without
     * an intent.
     */
    private String mCameraFilePath = null;
    /**
     * Set when the first launch found no handler and the fallback chooser was started instead.
     * onResult uses it to ignore a cancel from that fallback without calling the callback, and
     * resets it at the end of every result.
     */
    private boolean mCaughtActivityNotFoundException;

    public UploadManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Both launches use request code 100, so the host must route that code to onResult. If the
     * fallback chooser also has no handler, the only feedback is a toast.
     */
    private void startActivity(Intent intent) {
        try {
            activity.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            try {
                mCaughtActivityNotFoundException = true;
                activity.startActivityForResult(createDefaultOpenableIntent(), 100);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity, "上传无效", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a chooser whose main intent accepts any openable content and whose extra option is
     * the camera. Because it calls createCameraIntent, it also replaces mCameraFilePath.
     */
    private Intent createDefaultOpenableIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // These intents appear as extra options next to whatever EXTRA_INTENT the caller adds
        // afterwards.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择上传文件");
        return chooser;
    }

    public Intent createCameraIntent() {
        // The checks run left to right, and the storage check is skipped when the camera check
        // fails. The capture intent is built and returned whatever the outcome; a failed check
        // only shows a toast.
        boolean result = AppUtils.checkPermission(activity, Manifest.permission.CAMERA, 2000)
                && AppUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
        if (!result) {
            Toast.makeText(activity, "权限不足，正申请中...", Toast.LENGTH_SHORT).show();
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        mCameraFilePath = FileUtils.getPictureDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        // Given this file Uri, the camera app writes the full-size photo to the file instead of
        // returning data in the result intent. This is why onResult treats an OK result with a
        // null intent as a camera capture.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return takePictureIntent;
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createPickIntent(String type) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType(type);
        return pickIntent;
    }

    private Intent createOpenableIntent(String type) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType(type);
        return pickIntent;
    }

    /**
     * Only the part of acceptType before the first semicolon selects a branch, and an empty
     * capture keeps the source "filesystem". Any type not matched below, including a null
     * acceptType, falls through to the generic chooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Logger.i(LOG_TAG, "当前SDK版本：" + Build.VERSION.SDK_INT);
        this.valueCallback = uploadMsg;
        String type = null;
        if (acceptType != null) {
            type = acceptType.split(";")[0];
        }
        String source = "filesystem";
        if (capture.length() > 0) {
            source = capture;
        }
        // A "camera" source for images opens the camera directly. Any other source opens a chooser
        // with the gallery picker as the main option and the camera as an extra option.
        if ("image/*".equals(type)) {
            if ("camera".equals(source)) {
                Intent i = createCameraIntent();
                startActivity(i);
            } else {
                Intent fileSelectionIntent = createChooserIntent(createCameraIntent());
                fileSelectionIntent.putExtra(Intent.EXTRA_INTENT, createPickIntent(type));
                startActivity(fileSelectionIntent);
            }

        } else if ("video/*".equals(type)) {
            if (source.equals("camera")) {
                startActivity(createCamcorderIntent());
            } else {
                Intent fileSelectionIntent = createChooserIntent(createCamcorderIntent());
                fileSelectionIntent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
                startActivity(fileSelectionIntent);
            }
        } else if ("audio/*".equals(type)) {
            if (source.equals("microphone")) {
                // A "microphone" source opens the system sound recorder directly.
                Intent i = createSoundRecorderIntent();
                startActivity(i);
            } else {
                Intent fileSelectionIntent = createChooserIntent(createSoundRecorderIntent());
                fileSelectionIntent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
                startActivity(fileSelectionIntent);
            }
        } else {
            // Accepts any openable file, with the camera offered as an extra choice.
            startActivity(createDefaultOpenableIntent());
        }
    }

    /**
     * on activity result callback
     */
    public void onResult(int resultCode, Intent intent) {
        // A cancel after the fallback launch ends here, so the callback is not called for that
        // result.
        if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
            mCaughtActivityNotFoundException = false;
            return;
        }

        // A Uri is taken from the intent only for RESULT_OK with a non-null intent; every other
        // case starts as null.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        // An OK result with no intent is the camera case. The Uri is set before any processing, so
        // the raw photo path is still returned if a later step throws.
        if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
            File cameraFile = new File(mCameraFilePath);
            result = Uri.fromFile(cameraFile);
            try {
                // If the camera wrote no file, the Uri of the missing path is still returned
                // unchanged.
                if (cameraFile.exists()) {
                    String picPath = cameraFile.getPath();
                    // 图片转正
                    int degree = getPictureDegree(picPath);
                    rotatePicture(picPath, degree);
                    // 图片压缩
                    String compressPicPath = FileUtils
                            .getPictureDir().getAbsolutePath()
                            + File.separator
                            + System.currentTimeMillis() + ".jpg";
                    compressPicture(picPath, compressPicPath);
                    File compressPic = new File(compressPicPath);
                    // The compressed copy replaces the original only if it was written; otherwise
                    // the rotated original is returned.
                    if (compressPic.exists()) {
                        cameraFile.delete();
                        result = Uri.fromFile(compressPic);
                    }
                    // 添加到相册
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            } catch (Throwable e) {
                // Throwable is caught so that an error during decoding, such as running out of
                // memory, still reaches the callback below.
                Logger.e(LOG_TAG, "图片处理异常。", e);
            }
        }
        Logger.i(LOG_TAG, "返回Uri:" + (result == null ? null : result.toString()));
        if (valueCallback != null) {
            valueCallback.onReceiveValue(result);
        }
        mCaughtActivityNotFoundException = false;
    }

    // 获取图片旋转角度
    public int getPictureDegree(String pictureUir) {
        // Maps the EXIF orientation to clockwise degrees. Missing, mirrored or transposed values
        // give 0, and a read error also gives 0, so the caller then skips rotation.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(pictureUir);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            Logger.i(LOG_TAG, "获取图片旋转角度：" + degree);
        } catch (IOException e) {
            Logger.e(LOG_TAG, "获取图片旋转角度异常。", e);
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param pictureUir 图片路径
     * @param angle      旋转角度
     */
    public void rotatePicture(String pictureUir, int angle) {
        // A zero or full-turn angle leaves the file untouched.
        if (angle == 0 || angle == 360) {
            return;
        }
        Bitmap originalBitmap = BitmapFactory.decodeFile(pictureUir);
        Bitmap retBitmap = originalBitmap;
        // 旋转图片
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            // If creating the rotated bitmap fails, retBitmap stays the original, and the
            // unrotated image is written back below.
            retBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(),
                    matrix, true);
            Logger.i(LOG_TAG, "图片旋转角度：" + angle);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "设置图片旋转角度异常。", e);
        }
        // 释放原始图片所占用的内存
        if (originalBitmap != retBitmap) {
            // The original is recycled only when a new bitmap was made, since it is still needed
            // whenever retBitmap is the same object.
            originalBitmap.recycle();
        }
        // 保存图片覆盖原始文件
        File originalFile = new File(pictureUir);
        Bitmap.CompressFormat compressFormat;
        // The extension picks the format: "a.PNG" gives PNG, while jpg, jpeg or anything else
        // gives JPEG. With no dot, lastIndexOf returns -1 and the whole name is compared.
        int i = originalFile.getName().lastIndexOf(".");
        String fName = originalFile.getName().substring(i + 1);
        if ("jpeg".equals(fName.toLowerCase())
                || "jpg".equals(fName.toLowerCase())) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if ("png".equals(fName.toLowerCase())) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(pictureUir);
            // Quality 100 overwrites the source file in place; PNG ignores the quality value.
            boolean ret = retBitmap.compress(compressFormat, 100, os);
            if (ret) {
                retBitmap.recycle();
            } else {
                Logger.e(LOG_TAG, "旋转后保存覆盖原始文件异常。");
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "旋转后保存覆盖原始文件异常。", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
        }

    }

    /**
     * 图片压缩
     *
     * @param oriPicPath 输入路径
     * @param newPicPath 输出路径
     */
    public void compressPicture(String oriPicPath, String newPicPath) {
        // A 4000x3000 photo decodes to 2000x1500, about a quarter of the pixels, and is then
        // written as JPEG. The output stream is opened before decoding; if decoding or writing
        // fails, the output file is deleted again.
        OutputStream os = null;
        File newPicFile = null;
        boolean ret = false;
        try {
            // 保存压缩图片
            newPicFile = new File(newPicPath);
            os = new FileOutputStream(newPicFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2; // 图片大小缩放比例，2表示缩小到原先的1/2
            options.inJustDecodeBounds = false; // 解析完整位图
            Bitmap originalBitmap = BitmapFactory.decodeFile(oriPicPath, options);
            // Quality 90 applies lossy JPEG compression on top of the downscaling.
            ret = originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            if (ret) {
                originalBitmap.recycle();
            }
            // Logs the output file's length in bytes.
            Logger.i(LOG_TAG, "图片压缩处理后大小：" + newPicFile.length());
        } catch (Exception e) {
            Logger.e(LOG_TAG, "图片压缩处理后异常。", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
            if (!ret && newPicFile != null) {
                newPicFile.delete();
            }
        }
    }
}
