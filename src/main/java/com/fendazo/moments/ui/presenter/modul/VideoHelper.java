/*
 * Plays a moment's video full screen: a remote address is first downloaded into the video folder
 * (VideoDownloadUtils, which reuses a file already there), then the player opens on the local file.
 */
package com.fendazo.moments.ui.presenter.modul;

import android.content.Context;
import android.text.TextUtils;

import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.moments.video.utils.VideoDownloadUtils;
import com.netease.nim.uikit.session.activity.WatchVideoActivit;

import java.io.File;

public class VideoHelper {
    private static final String TAG = VideoHelper.class.getName();

    /**
     * 全屏播放视频
     *
     * @param url 网络地址（先下载）或本地路径
     */
    public static void startVideoFullScreen(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            MyToast.show("视频地址为空");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            WatchVideoActivit.start(context, new File(url));
            return;
        }
        MyToast.show("视频加载中...");
        VideoDownloadUtils.downloadVideo(url, new VideoDownloadUtils.DownloadVideoListener() {
            // 回调已在主线程（Retrofit 的回调线程，或文件已存在时的调用线程）
            @Override
            public void onSuccess(File file) {
                WatchVideoActivit.start(context, file);
            }

            @Override
            public void onFailure(String msg) {
                Logger.e(TAG, "视频下载失败：" + msg);
                MyToast.show(msg);
            }
        });
    }
}
