/*
 * Downloads images through Glide and writes them to disk, either one at a time into the gallery
 * folder or as a numbered album. The album path starts one background task per URL, and each task
 * saves into a shared temp folder under the picture folder. The task that brings the shared
 * counter up to the list size copies every numbered file into the target folder, broadcasts a
 * media scan per file and deletes temp. A static cancel flag is cleared at each album start and
 * set by cancelDownloadContract; it stops pending attempts and the copy loop. The class also loads
 * circular avatars and turns relative image paths into full URLs.
 */
package com.fendazo.base.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendazo.base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ImageUtils {

    public static final String L04 = "!L04";
    public static final String L03 = "!L03";
    public static final String L02 = "!L02";
    public static final String L01 = "!L01";

    public static final String D04 = "!D04";
    public static final String D03 = "!D03";
    public static final String D02 = "!D02";
    public static final String D01 = "!D01";

    public static final String B01 = "!B01";

    public static final String A01 = "!A01";

    public static final String SQ450 = "!SQ450";
    public static final String SQ250 = "!SQ250";
    public static final String SQ147 = "!SQ147";
    public static final String SQ120 = "!SQ120";

    public static final String YS = "!YS";

    public static final String PD450 = "!PD450";
    public static final String PD750 = "!PD750";


    private static final String TAG = ImageUtils.class.getName();

    /**
     * 是否取消相册下载
     */
    private static volatile boolean isCancelDownload;

    // 下载单张图片
    private static Bitmap downLoadImage(Context context, String imgUrl, int wid, int height) {
        // Blocks until Glide delivers a bitmap at the requested size. The application context
        // keeps the load from being tied to an activity. Interruption or load failure returns
        // null, which callers count as a failed attempt.
        Bitmap mLoadBitmap = null;

        try {
            mLoadBitmap = Glide.with(context.getApplicationContext())
                    .load(imgUrl)
                    .asBitmap()
                    .into(wid, height)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();

        }

        return mLoadBitmap;
    }

    //下载相册到本地
    public static void downloadImageContract(final Context context, final File dirPath, final List<String> imgUrls, final ImageDownloadListener downloadListener) {
        // Clearing the flag re-arms downloads after an earlier cancel. It happens before the
        // empty-list check, so even an empty call undoes a cancel.
        isCancelDownload = false;
        // Temp sits under the picture folder. mkdir creates only this last level, because
        // getPictureDir has already created its parents.
        final File tempFile = new File(FileUtils.getPictureDir(), "temp");
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }

        // A one-element array lets the anonymous Runnables share and change one count of images
        // finished across all tasks.
        final int[] position = {0};

        // A null or empty list returns before any task starts and never calls the listener.
        if (imgUrls == null || imgUrls.size() == 0) {
            return;
        }

        final ImageDownloadListener listener;

        // A no-op listener is used when none is given, so the tasks can call it without null
        // checks.
        if (downloadListener != null) {
            listener = downloadListener;
        } else {
            listener = new ImageDownloadListener() {
                @Override
                public void onDown(int position, int total) {
                }

                @Override
                public void onFailure() {
                }
            };
        }

        for (int i = 0; i < imgUrls.size(); i++) {
            final String imgUrl = imgUrls.get(i);
            final int urlIndex = i;
            final ImageDownloadListener finalListener = listener;
            // One task per URL. File numbering comes from list position, not completion order, so
            // files are ordered even when tasks finish out of order.
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    int retryNum = 0;

                    // Each task gets up to 5 attempts. A failed download and a failed save each
                    // use one attempt, and the fifth failure calls onFailure and deletes temp.
                    while (retryNum < 5) {

                        // Checked before each attempt, so a cancel stops a task at its next try,
                        // not during a blocking download.
                        if (isCancelDownload) {
                            return;
                        }

                        Bitmap bitmap = downLoadImage(context, imgUrl, 1240, 3000);
                        if (bitmap == null) {
                            retryNum++;

                            // 重试5次还是失败
                            if (retryNum == 5) {
                                finalListener.onFailure();
                                deleteTempFolder();
                            }
                            continue;
                        }

                        // 命名图片地址
                        int num = urlIndex + 1;

                        String id;
                        // Pads to three digits: position 7 gives 007.jpg and 42 gives 042.jpg.
                        // From 100 on, the plain number is used.
                        if (num < 10) {
                            id = "00" + num;
                        } else if (num < 100) {
                            id = "0" + num;
                        } else {
                            id = String.valueOf(num);
                        }

                        id = id + ".jpg";

                        // Saved as JPEG with no media scan. Files are scanned only after copyPic
                        // moves them into dirPath.
                        boolean isSuccess = saveBitmap(context, tempFile, bitmap, id, false);

                        if (!isSuccess) {
                            retryNum++;

                            // 重试5次还是失败
                            if (retryNum == 5) {
                                finalListener.onFailure();
                                deleteTempFolder();
                            }
                            continue;
                        }

                        // Incremented under the class lock so concurrent tasks do not lose counts.
                        int done;
                        synchronized (ImageUtils.class) {
                            done = ++position[0];
                        }

                        // 下载成功
                        finalListener.onDown(done, imgUrls.size());

                        // 当图片全部下载完成
                        if (done == imgUrls.size()) {
                            // Only the task whose increment reaches the list size runs the copy.
                            // If any task used up its retries, the count never reaches the size
                            // and nothing is copied.
                            copyPic(context, tempFile, dirPath, imgUrls.size());
                        }

                        break;
                    }

                }
            });
        }


    }

    /**
     * 删除临时文件
     */
    private static void deleteTempFolder() {
        // Builds the same temp path as downloadImageContract. deleteAllFile removes the files
        // first so the final delete can remove the emptied folder.
        File tempFolder = new File(FileUtils.getPictureDir(), "temp");
        FileUtils.deleteAllFile(tempFolder);
        tempFolder.delete();
    }

    /**
     * 删除保存文件夹
     */
    private static void deleteToFolder(File toFolder) {
        // Removes the files in toFolder, then tries to remove the folder itself. Used when a
        // cancel arrives while copying.
        FileUtils.deleteAllFile(toFolder);
        toFolder.delete();
    }


    /**
     * Copies numbered files from temp into toFolder from the highest number down, broadcasting a
     * scan for each one. picSize 3 handles 003.jpg, 002.jpg, then 001.jpg. A cancel during the
     * loop empties toFolder and stops.
     */
    private static void copyPic(Context context, File fromFolder, File toFolder, int picSize) {

        for (int i = picSize - 1; i >= 0; i--) {
            if (isCancelDownload) {
                // 删除保存文件夹下所有文件
                deleteToFolder(toFolder);
                break;
            }

            String id;
            int num = i + 1;

            // This naming must match the padding in downloadImageContract, or fromFile will not be
            // found.
            if (num < 10) {
                id = "00" + num;
            } else if (num < 100) {
                id = "0" + num;
            } else {
                id = String.valueOf(num);
            }
            id = id + ".jpg";

            Logger.d("JsBridgeImpl", "插入图片 ：position = " + id);

            // 指定保存文件名
            File fromFile = new File(fromFolder, id);
            File toFile = new File(toFolder, id);

            // 拷贝进相册
            FileUtils.CopySdcardFile(fromFile, toFile);

            // 刷新指定文件夹
            Uri uri = Uri.fromFile(new File(toFolder, id));

            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the file so gallery
            // apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);

        }

        // 删除临时文件夹
        deleteTempFolder();

    }

    //取消下载相册
    public static void cancelDownloadContract() {
        // Sets the flag read by running tasks and copyPic, then deletes temp right away.
        isCancelDownload = true;
        deleteTempFolder();
    }

    // 下载单张图片到相册
    public static boolean downloadImageToGallery(Context context, String url) {
        // Blocking single download at 715x450, saved under a timestamp name in the gallery folder
        // with a media scan. Returns false when the load fails or saveBitmap fails. A random UUID
        // in the name keeps images that finish in the same millisecond from overwriting each other.
        Bitmap bitmap = downLoadImage(context, url, 715, 450);
        if (bitmap == null) {
            return false;
        }
        String saveName = System.currentTimeMillis() + "-" + UUID.randomUUID() + ".jpg";

        return saveBitmap(context, FileUtils.getPictureDir(), bitmap, saveName, true);
    }

    /**
     * @param isAddToGallery 是否添加到本地相册
     */
    public static boolean saveBitmap(Context context,
                                     File saveDir,
                                     Bitmap bitmap,
                                     String saveName,
                                     boolean isAddToGallery) {

        // A null folder returns false. Otherwise the method writes a JPEG at quality 60,
        // overwrites any file with the same name, and returns the result of compress.
        if (saveDir == null) {
            return false;
        }
        boolean isSuccess;
        File f = new File(saveDir, saveName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            try {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The bitmap is recycled after a successful write, so callers must not reuse it. On
            // IOException it is left unrecycled.
            bitmap.recycle();

            // A media scan is sent only when asked, so album temp files stay out of the gallery.
            if (isAddToGallery) {
                // 刷新指定文件夹
                Uri uri = Uri.fromFile(f);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
            }

            return isSuccess;
        } catch (IOException ioe) {
            Logger.e(TAG, ioe.getMessage());
            return false;
        }

    }


    /**
     * 下载图片到本地相册中(异步)
     */
    public static void downloadImageToGalleryAsync(Context context, final String imgUrl) {
        // Runs the blocking download on a sub-thread and posts the success toast to the main
        // thread. A failure shows nothing.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                if (downloadImageToGallery(context, imgUrl)) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show("保存成功");
                        }
                    });
                }
            }
        });
    }

    /**
     * 圆形头像
     */
    public static void showPicAsCirWithGlide(Context context, String url, ImageView iv) {
        // Loads url into iv cropped to a circle. Source and transformed results are cached on
        // disk, the image fades in over 300 ms, and the avatar image shows while loading and on
        // error.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .crossFade(300)
                .placeholder(R.mipmap.avatar)
                .error(R.mipmap.avatar).into(iv);
    }

    /**
     * A path starting with '/' gets the stored server base before it and size after it, so
     * "/a.jpg" with size S becomes base + "/a.jpg" + S. Other URLs come back unchanged and size is
     * ignored. null or empty input returns null.
     */
    public static String formatImageUrl(String imgUrl, String size) {
        String finalImgUrl = null;

        if (imgUrl != null && imgUrl.length() > 0) {

            String appImageServerUrl = SpUtils.getData("sp.app.image.server.url");

            if (imgUrl.charAt(0) == '/') {
                finalImgUrl = appImageServerUrl + imgUrl + size;
            } else {
                finalImgUrl = imgUrl;
            }
        }

        return finalImgUrl;
    }


    /**
     * Album download callbacks, called from inside the Runnables given to
     * ThreadUtils.runOnSubThread. onDown gets the running count and the total. onFailure can fire
     * once for each image that fails.
     */
    public interface ImageDownloadListener {
        void onDown(int position, int total);

        void onFailure();
    }

}
