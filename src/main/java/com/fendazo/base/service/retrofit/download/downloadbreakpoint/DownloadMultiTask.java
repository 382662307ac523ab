/*
 * Keeps the live download threads, at most three, each keyed by its DownloadInfo. Every lookup and
 * insert first purges ended threads, so results reflect only running downloads. Threads are
 * matched by their name, which the manager sets to fileId, while getInfo matches on the record's
 * own fileId.
 */
package com.fendazo.base.service.retrofit.download.downloadbreakpoint;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Description: 断点下载任务分配类
 */

public class DownloadMultiTask {

    /*下载任务与其线程的映射*/
    private static Map<DownloadInfo, Thread> taskVessel = new Hashtable<>();

    /**
     * 创建新任务
     *
     * @param info 下载信息模型
     * @param task 线程任务
     * @return 是否已经开启了下载
     */
    public static boolean newTask(DownloadInfo info, Thread task) {

        // Purging first means finished threads never count toward the limit.
        checkTask();

        boolean isStartSuccess;

        if (taskVessel.size() < 3) {

            taskVessel.put(info, task);

            // Registered before start, so getInfo can see the task as soon as its thread runs.
            task.start();

            isStartSuccess = true;

        } else {

            // 任务数达到上限,不再执行新的任务
            isStartSuccess = false;

        }

        return isStartSuccess;
    }

    /**
     * 移除任务
     *
     * @param fileId 文件ID
     */
    public static void removeTask(String fileId) {

        Iterator<Map.Entry<DownloadInfo, Thread>> iterator = taskVessel.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<DownloadInfo, Thread> next = iterator.next();

            Thread nextTask = next.getValue();

            // Besides the named task, this also drops every ended thread, as checkTask does.
            if (nextTask == null || !nextTask.isAlive() || nextTask.getName().equals(fileId)) {

                // 任务结束
                iterator.remove();

            }

        }

    }

    /**
     * 清除已结束的任务
     */
    private static void checkTask() {

        Iterator<Map.Entry<DownloadInfo, Thread>> iterator = taskVessel.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<DownloadInfo, Thread> next = iterator.next();

            Thread nextTask = next.getValue();

            if (nextTask == null || !nextTask.isAlive()) {

                // 任务结束
                iterator.remove();

            }

        }

    }

    /**
     * 查询任务
     *
     * @param fileId 文件的ID
     * @return 是否正在下载
     */
    public static boolean queryTask(String fileId) {

        checkTask();

        Set<DownloadInfo> downloadInfos = taskVessel.keySet();

        for (DownloadInfo info : downloadInfos) {

            Thread thread = taskVessel.get(info);

            // Matched by thread name, not by the record's fileId.
            if (thread.getName().equals(fileId)) {

                return true;

            }

        }

        return false;

    }

    /**
     * 根据ID查询下载信息
     *
     * @return 下载信息模型
     */
    public static DownloadInfo getInfo(String fileId) {

        checkTask();

        Set<DownloadInfo> downloadInfos = taskVessel.keySet();

        for (DownloadInfo info : downloadInfos) {

            // fileId must not be null, since equals is called on it.
            if (fileId.equals(info.getFileId())) {

                return info;
            }

        }

        return null;
    }


    /**
     * 查询下载信息
     *
     * @return 下载信息模型
     */
    public static DownloadInfo[] getInfo() {

        checkTask();

        Set<DownloadInfo> downloadInfos = taskVessel.keySet();

        // Returns a copy of the current keys, so callers such as stopAll can remove tasks while
        // looping over it.
        return downloadInfos.toArray(new DownloadInfo[]{});
    }


}
