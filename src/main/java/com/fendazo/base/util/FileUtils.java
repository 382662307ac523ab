/*
 * Builds and reads the app's storage layout. There is one root folder, kept under external storage
 * when it is mounted and otherwise at a relative path, with fixed subfolders beneath it. Every
 * subfolder getter goes through getTargetDir and getRootDir, so missing folders are created on
 * demand at each call. The saveNetImage overloads form a chain: fetch a Bitmap through Glide, take
 * a name from the URL, then write a PNG into the share-picture folder. The class also lists and
 * deletes files recursively, reads and writes private text files and formats sizes. Most failures
 * are logged and returned as null or false instead of being thrown.
 */
package com.fendazo.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Target unit for formatFileSize. Auto, like null, lets the method pick the largest unit that
     * keeps the number at or above 1.
     */
    public enum SizeUnit {
        Byte,
        KB,
        MB,
        GB,
        TB,
        Auto
    }

    /**
     * Logs the absolute path of every regular file reachable from file. Directories are never
     * logged because findAllFile returns only files.
     */
    public static void println(File file) {
        List<File> files = findAllFile(file);
        for (File file1 : files) {
            Logger.i("FileUtils", file1.getAbsolutePath());
        }
    }

    /**
     * Returns the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg". It returns null for
     * null input, for input with no slash, and for "/c.jpg", because index must be greater than 0.
     * A trailing slash yields an empty string.
     */
    public static String getFileName(String imgURL1) {
        String imgURL = null;
        if (imgURL1 != null) {
            int index = imgURL1.lastIndexOf("/");
            if (index > 0) {
                imgURL = imgURL1.substring(index + 1);
            }
        }
        return imgURL;
    }


    /**
     * Collects regular files depth first. A file input gives a one-element list, and a missing
     * path gives an empty list. The filter accepts every entry, so it acts like plain listFiles,
     * and recursion depth follows directory nesting.
     */
    public static List<File> findAllFile(File file) {

        List<File> listFiles = new ArrayList<>();
        if (file.exists()) {
            if (file.isFile()) {
                listFiles.add(file);
            } else if (file.isDirectory()) {
                File[] files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return true;
                    }
                });
                // listFiles returns null on an I/O error, so the null check keeps the loop from
                // throwing and the directory just contributes nothing.
                for (int i = 0; files != null && i < files.length; i++) {
                    List<File> tmp = findAllFile(files[i]);
                    listFiles.addAll(tmp);
                }
            }
        }
        return listFiles;
    }


    /**
     * Deletes every regular file under root but leaves the directories, including root, in place.
     * Callers that want the folder gone call delete on it afterwards, which works once it is
     * empty. The results of delete are not checked.
     */
    public static void deleteAllFile(File root) {
        if (root.exists()) {
            if (root.isFile()) {
                root.delete();
            } else if (root.isDirectory()) {
                File[] files = root.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    deleteAllFile(files[i]);
                }
            }
        }
    }

    /**
     * Resolves the app root folder: under external storage when it is mounted, otherwise a
     * relative File resolved against the process working directory. The result of mkdirs is
     * ignored, so the returned folder may not exist.
     */
    public static File getRootDir() {
        final String ROOT_DIR_NAME = "com.example.gallery";
        File rootDir;
        String state = Environment.getExternalStorageState();
        // 我们首先判断是否有SD卡
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File extDir = Environment.getExternalStorageDirectory();
            rootDir = new File(extDir.getAbsolutePath() + File.separator + ROOT_DIR_NAME);
        } else {
            rootDir = new File(ROOT_DIR_NAME);
        }
        // 不存在，我们就创建
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir;
    }

    /**
     * subDirName may contain '/' (e.g. "picture/gallery"), and mkdirs creates every missing level.
     * The method returns null only when the folder was absent and mkdirs failed, so callers must
     * handle null.
     */
    public static File getTargetDir(String subDirName) {
        File rootDir = getRootDir();
        File targetDir = new File(rootDir.getAbsolutePath() + File.separator + subDirName);
        if (!targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                targetDir = null;
            }
        }
        return targetDir;
    }

    /**
     * Each getter below maps to one fixed subfolder of the root through getTargetDir, so each can
     * return null.
     */
    public static File getDownloadDir() {
        return getTargetDir("download");
    }

    public static File getPictureDir() {
        return getTargetDir("picture/gallery");
    }

    public static File getSharePictureDir() {
        return getTargetDir("picture/share");
    }

    public static File getVideoDir() {
        return getTargetDir("video");
    }

    public static File getBreakpointVideoDir() {
        return getTargetDir("download/breakpoint/video");
    }

    public static File getAdDir() {
        return getTargetDir("ads");
    }

    public static File getLogsDir() {
        return getTargetDir("logs");
    }

    /**
     * Writes content as UTF-8 into the app-private file. MODE_PRIVATE replaces any earlier
     * contents rather than appending. Errors are logged, not thrown. flush and close each swallow
     * their own IOException, so a failing flush still lets close run.
     */
    public static void writeIntoInnerDir(Context context, String filename, String content) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(content.getBytes(Charset.forName("utf-8")));
        } catch (Exception e) {
            Logger.e("FileUitls", "写入文件失败", e);
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                }
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Reads the app-private file as UTF-8 text in chunks of up to 1024 characters. A missing file
     * or a read error is logged, and the method returns
     * whatever was read so far, which may be an empty string.
     */
    public static String readFromInnerDir(Context context, String filename) {
        StringBuilder content = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(filename);
            InputStreamReader reader = new InputStreamReader(fis, Charset.forName("utf-8"));
            char[] chars = new char[1024];
            int len;
            while ((len = reader.read(chars, 0, chars.length)) != -1) {
                content.append(chars, 0, len);
            }
        } catch (Exception e) {
            Logger.e("FileUitls", "写入文件失败", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return content.toString();
    }

    /**
     * 判断sdCard是否存在
     */
    public static boolean sdCradExist() {
        // Only the MEDIA_MOUNTED state counts. A read-only mount reports a different state and
        // gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;// SD卡可以用，且已经挂载
        } else {
            return false;
        }
    }

    /**
     * 在根目录上创建新文件夹
     */
    public static File createDirectory(String... directoryName) {
        // Each name is prefixed with '/', so ("a", "b") becomes "/a/b", resolved under the
        // external storage directory.
        String path = "";
        for (String s : directoryName) {
            path += "/" + s;
        }
        File file = null;
        boolean isSuccess = true;
        file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            isSuccess = file.mkdirs();
        }
        // null means the folder was missing and mkdirs failed. A path that already exists is
        // returned as is, even when it is a regular file.
        if (!isSuccess) {
            file = null;
        }

        return file;

    }

    /**
     * 格式化文件大小
     *
     * @param bytes    大小
     * @param sizeUnit 单位
     */
    public static String formatFileSize(long bytes, @Nullable SizeUnit sizeUnit) {
        String fileSize = "";
        // Any negative size returns a fixed unknown-size label and skips unit selection.
        if (bytes < 0) {
            fileSize = "未知大小";
        } else {
            // With Auto or null the unit comes from thresholds. For example, 1536 bytes is at
            // least 1024 but below 1024*1024, so the unit is KB and the output is 1.50KB. The last
            // bound uses a double because 1024^4 would overflow int.
            if (sizeUnit == null || sizeUnit == SizeUnit.Auto) {
                if (bytes < 1024) {
                    sizeUnit = SizeUnit.Byte;
                } else if (bytes < 1024 * 1024) {
                    sizeUnit = SizeUnit.KB;
                } else if (bytes < 1024 * 1024 * 1024) {
                    sizeUnit = SizeUnit.MB;
                } else if (bytes < 1024.0D * 1024 * 1024 * 1024) {
                    sizeUnit = SizeUnit.GB;
                } else {
                    sizeUnit = SizeUnit.TB;
                }
            }
            // An explicit unit is kept even when it is too large: 512 bytes with MB gives 0.00MB.
            // Locale.US keeps the decimal separator a dot.
            switch (sizeUnit) {
                case Byte:
                    fileSize = bytes + "B";
                    break;
                case KB:
                    fileSize = String.format(Locale.US, "%.2fKB", bytes / 1024.0d);
                    break;
                case MB:
                    fileSize = String.format(Locale.US, "%.2fMB", bytes / (1024.0d * 1024));
                    break;
                case GB:
                    fileSize = String.format(Locale.US, "%.2fGB", bytes / (1024.0d * 1024 * 1024));
                    break;
                case TB:
                    fileSize = String.format(Locale.US, "%.2fTB", bytes / (1024.0d * 1024 * 1024 * 1024));
                    break;
                default:
                    fileSize = bytes + "B";
                    break;
            }
        }
        return fileSize;
    }


    /**
     * 从文件路径中得到文件名
     */
    public static String getFileNameFromPath(String filePath) {
        // Unlike getFileName, this returns the input unchanged when there is no slash or the slash
        // is the last character. So "b" and "a/b/" come back as they are, "a/b" and "/b" give "b",
        // and null or empty input is returned as given.
        if (filePath != null && filePath.length() > 0) {
            int sep = filePath.lastIndexOf('/');
            if (sep > -1 && sep < filePath.length() - 1) {
                return filePath.substring(sep + 1);
            }
        }
        return filePath;
    }

    /**
     * 保存网络图片
     *
     * @param context 上下文
     * @param imgURL  图片链接
     * @return 保存成功的文件路径
     */
    public static String saveNetImage(Context context, String imgURL) {
        // SIZE_ORIGINAL asks Glide for the image at its source dimensions.
        return saveNetImage(context, imgURL, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * 保存网络图片
     *
     * @param context 上下文
     * @param imgURL  图片链接
     * @param width   宽
     * @param height  高
     * @return 保存成功的文件路径
     */
    public static String saveNetImage(Context context, String imgURL, int width, int height) {
        Bitmap bitmap = null;
        try {
            // get() blocks the calling thread until the load finishes, so this must run off the
            // main thread. Any load error is logged and leads to a null return.
            bitmap = Glide.with(context).load(imgURL).asBitmap().into(width, height).get();
        } catch (Exception e) {
            Logger.e("FileUtils#saveNetIamge", e.getMessage(), e);
        }
        if (bitmap == null) {
            return null;
        }
        // The URL's last segment becomes the base name and the next overload appends .png, so
        // "x/y.jpg" is saved as y.jpg.png. A URL without a usable slash falls back to a timestamp
        // name.
        String fileName = FileUtils.getFileName(imgURL);
        return saveNetImage(bitmap, fileName);
    }

    /**
     * Writes bitmap as a PNG into the share-picture folder, overwriting any file of the same name,
     * and returns the absolute path, or null on failure. The bitmap is always recycled in finally,
     * so callers must not use it afterwards.
     */
    public static String saveNetImage(Bitmap bitmap, String fileName) {
        String filePath = null;
        FileOutputStream fos = null;
        try {
            fileName = fileName == null ? System.currentTimeMillis() + ".png" : fileName + ".png";
            File imageFile = new File(FileUtils.getSharePictureDir(), fileName);
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            filePath = imageFile.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("FileUtils#saveNetIamge", e.getMessage(), e);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.e("FileUtils#saveNetIamge", e.getMessage(), e);
                }
            }
        }

        return filePath;
    }

    /**
     * Copies f1 into f2 byte for byte, overwriting f2. It returns true only when the whole copy
     * and both closes complete. Any exception gives false and is not logged.
     */
    public static boolean CopySdcardFile(File f1, File f2) {
        boolean comp = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(f1);
            out = new FileOutputStream(f2);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            comp = true;
        } catch (Exception e) {
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return comp;
    }

    /**
     * Closes a stream that may be null or already closed; a failure to close is only logged.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Logger.e("FileUtils#closeQuietly", e.getMessage(), e);
            }
        }
    }


}
