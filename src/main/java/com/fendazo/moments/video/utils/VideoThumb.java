/*
 * Shows a video's first frame in an ImageView through a fluent chain. newClient() starts a fresh
 * Task, load/placeholder/error fill it in, and into() attaches the view and runs it. The lookup
 * first checks weakly held in-memory maps, then files in the picture directory whose names contain
 * the URL's MD5. On a miss, a background thread extracts the frame, scales it, saves it as
 * md5.jpg, and then shows and caches it on the main thread. Every method returns the same
 * singleton and writes the single static mTask, so a chain must begin with newClient() and end
 * with into().
 */
package com.fendazo.moments.video.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.util.FileUtils;
import com.fendazo.base.util.ImageUtils;
import com.fendazo.base.util.ThreadUtils;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des:获取视频第一帧图片
 */
public class VideoThumb {

    //内存中缓存的缩略图（弱引用）
    private static List<WeakReference<Map<String, Bitmap>>> weakBitList = new ArrayList<>();
    /**
     * The task being built by the current chain, shared by all callers.
     */
    private static Task mTask;

    private VideoThumb() {
    }

    /**
     * Holder class: the singleton is created when Single is first accessed, which the JVM's class
     * initialisation makes happen once.
     */
    private static class Single {
        private static VideoThumb mThumb = new VideoThumb();
    }

    //创建实例
    public static VideoThumb newClient() {
        // Replaces mTask, so settings from any earlier chain are discarded.
        createTask();
        return Single.mThumb;
    }

    private static void createTask() {
        mTask = new Task();
    }

    //需要转换的图片地址
    public VideoThumb load(String url) {
        // The URL serves as the memory-cache key and as the MD5 input for the saved file name.
        mTask.mUrl = url;
        return Single.mThumb;
    }

    //加载时显示的默认图片id
    public VideoThumb placeholder(int id) {
        // A value of 0 means no placeholder, because execute skips it when the value is 0.
        mTask.mPlaceholder = id;
        return Single.mThumb;
    }

    //加载时错误的显示图片id
    public VideoThumb error(int id) {
        // A value of 0 means no error image.
        mTask.mError = id;
        return Single.mThumb;
    }

    //显示的imageview
    public void into(ImageView iv) {
        // Held weakly so a pending background load does not keep the view alive; if the view is
        // collected, the result is not shown.
        mTask.mIvWeak = new WeakReference<>(iv);
        mTask.execute();
    }

    private static class Task {
        private Bitmap mBitmap;
        private int mPlaceholder;
        private int mError;
        private String mUrl;
        private WeakReference<ImageView> mIvWeak;

        //判断是否需要重新获取第一帧图片
        private boolean fromCache(String url) {
            //确认是否保存在集合中
            if (null != weakBitList && weakBitList.size() != 0) {

                // Each entry is a one-URL map behind a weak reference; references the GC has
                // cleared are skipped.
                for (WeakReference<Map<String, Bitmap>> weakReference : weakBitList) {

                    if (null == weakReference.get()) {
                        continue;
                    }
                    Bitmap bitmap = weakReference.get().get(url);
                    if (null != bitmap) {
                        // The result is written to mTask, which is this task when reached through
                        // into().
                        mTask.mBitmap = bitmap;
                        return true;
                    }
                }

            }

            //从保存的本地图片中查询
            File dir = FileUtils.getPictureDir();
            // listFiles returns null when the path is not a readable directory.
            File[] files = dir.listFiles();
            if (null == files || files.length == 0) {
                return false;
            }
            boolean flag = false;
            // Saved thumbnails are named md5 + ".jpg", so a name containing the MD5 matches the
            // file this class wrote for the URL.
            String md5 = UpYunUtils.md5(url);
            for (File file : files) {
                if (file.isDirectory())
                    continue;
                String name = file.getName();
                if (name.contains(md5)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Map<String, Bitmap> map = new HashMap<>();
                    map.put(url, bitmap);
                    // Disk hits are added to the list without the 20-entry trim done on the
                    // main-thread path.
                    weakBitList.add(new WeakReference<>(map));
                    mTask.mBitmap = bitmap;
                    flag = true;
                    return flag;
                }
            }
            return flag;
        }

        //设置图片
        private void execute() {
            boolean fromCache = fromCache(mUrl);
            if (!fromCache) {

                // The placeholder is set only on a cache miss; a hit shows the bitmap directly.
                if (0 != mPlaceholder) {
                    if (null != mIvWeak.get()) {
                        mIvWeak.get().setImageResource(mPlaceholder);
                    }
                }


                // Captured so the background work keeps using this task even if a later
                // newClient() replaces mTask.
                final Task task = this;
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {

                        MediaMetadataRetriever media = new MediaMetadataRetriever();

                        try {
                            // URLs starting with "http" use the header overload; any other string
                            // is treated as a local path.
                            if(task.mUrl.startsWith("http")) {
                                media.setDataSource(task.mUrl, new HashMap<String, String>());
                            } else {
                                media.setDataSource(task.mUrl);
                            }
                            final Bitmap bitmap = scaleBitmap(media.getFrameAtTime());
                            // Same MD5-based name that fromCache searches for, so the next lookup
                            // finds this file.
                            String fileName = UpYunUtils.md5(task.mUrl) + ".jpg";
                            //保存图片
                            ImageUtils.saveBitmap(ApplicationContext.getContext(), FileUtils.getPictureDir(), bitmap, fileName, false);

                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both the display and the memory caching happen only while
                                    // the view is still alive.
                                    if (null != task.mIvWeak.get()) {

                                        //显示图片
                                        task.mIvWeak.get().setImageBitmap(bitmap);
                                        //集合中图片的数量大于20，清除之前的
                                        if (weakBitList.size() > 20) {
                                            weakBitList.remove(0);
                                        }
                                        Map<String, Bitmap> map = new HashMap<>();
                                        map.put(task.mUrl, bitmap);
                                        weakBitList.add(new WeakReference<>(map));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // An error image is shown only when one was set.
                            if (0 != task.mError) {
                                //错误图片需在主线程设置
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != task.mIvWeak.get()) {
                                            task.mIvWeak.get().setImageResource(task.mError);
                                        }
                                    }
                                });
                            }
                            e.printStackTrace();
                        } finally {
                            try {
                                media.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

            } else {
                // A cache hit is shown synchronously on the caller's thread.
                if (null != mIvWeak.get()) {
                    mIvWeak.get().setImageBitmap(mBitmap);
                }
            }
        }

        /**
         * des:指定大小缩放图片
         */
        private Bitmap scaleBitmap(Bitmap bmp) {
            // Targets a fixed 300x300 size without keeping the aspect ratio. For example, 1280x720
            // gives scales 300/1280≈0.234 and 300/720≈0.417, and the output is 300x300.
            int newWidth = 300;
            int newHigth = 300;
            if (null == bmp) {
                return null;
            }
            int width = bmp.getWidth();
            int hight = bmp.getHeight();
            //计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHight = ((float) newHigth) / hight;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHight);
            // Passing true enables bilinear filtering while scaling.
            return Bitmap.createBitmap(bmp, 0, 0, width, hight, matrix, true);
        }
    }

}
