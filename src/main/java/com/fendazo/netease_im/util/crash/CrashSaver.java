/*
 * Saves a throwable's stack trace to a crash log on external storage, grouping repeats of the same
 * crash under one file. The trace is rendered to text, stripped of its parenthesised source
 * positions, and hashed with MD5 to form the file name. If that file already exists, the count on
 * its first line is read and raised by one. The file is then replaced with a CrashSnapshot that
 * carries the new count. I/O errors are printed and swallowed rather than passed to the caller.
 */
package com.fendazo.netease_im.util.crash;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

class CrashSaver {

    /**
     * Returns without writing anything when external storage is absent. The uncaught flag is
     * passed through unchanged to the snapshot.
     */
    public final static void save(final Context context, final Throwable ex, final boolean uncaught) {
        if (!StorageUtil.isExternalStorageExist()) {
            return;
        }
        // Stays empty if rendering the trace fails, and the empty string is then hashed.
        String trace = "";
        Writer writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // After the main trace, each cause in the chain is printed again in turn until
            // getCause returns null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            trace = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }

        // Removes each "(...)" group, so "at a.B.c(B.java:42)" becomes "at a.B.c". The same crash
        // thrown from a different line of the same methods therefore gives the same hash.
        String name = trace.replaceAll("\\([^\\(]*\\)", "");

        // 以md5值作为log文件名，md5值相同则继续以后续数据追加到文件中，最后以log中的count计数
        name = MD5.getStringMD5(name);

        if (!TextUtils.isEmpty(name)) {
            // The local time of this save is passed to the snapshot as text.
            SimpleDateFormat sDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String daytime = sDataFormat.format(date);

            BufferedWriter bw = null;
            try {
                File file = new File(StorageUtil.getWritePath(name + ".crashlog", StorageType.TYPE_LOG));
                File parent = file.getParentFile();
                // Creates the log directory the first time a crash is saved.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // A hash with no existing file starts at 1.
                int count = 1;
                if (file.exists()) {
                    LineNumberReader r = null;
                    try {
                        r = new LineNumberReader(new FileReader(file));
                        String line = r.readLine();
                        // A first line "count: 3" is trimmed to "3" and parsed, giving count 4.
                        // Any other first line, or a read or parse error, leaves count at 1.
                        if (line.startsWith("count")) {
                            int index = line.indexOf(":");
                            if (index != -1) {
                                String cs = line.substring(index + 1);
                                if (cs != null) {
                                    int t = Integer.parseInt(cs.trim());
                                    count = ++t;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (r != null) {
                            try {
                                r.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The old file is removed, so only the newest snapshot is kept; only the count
                    // carries over.
                    file.delete();
                }
                file.createNewFile();
                // Append mode writes onto the freshly created, empty file.
                bw = new BufferedWriter(new FileWriter(file, true));
                bw.append(CrashSnapshot.snapshot(context, uncaught, daytime, trace, count));
                bw.flush();
            } catch (Exception e) {
                // 不能保存log就放弃
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
