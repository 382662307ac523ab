/*
 * Turns a Uri returned by a picker (file://, content:// of MediaStore or of the documents
 * providers) into the absolute path of the file behind it, or null when there is none.
 */
package com.fendazo.moments.video.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fendazo.base.util.Logger;

/**
 * Stateless helpers; each call queries the content resolver afresh.
 */
public class UriUtils {
    private static final String TAG = UriUtils.class.getName();

    /**
     * 根据 Uri 获取文件的绝对路径
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        // Null context or Uri gives null.
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any scheme other than content, e.g. http, has no local file and gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // Uris from the documents providers carry a document id that is decoded per authority;
        // other content Uris go straight to the _data query.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                // Only the primary volume is resolved: "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg"; other volumes give null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path: "raw:/storage/a.mp4" gives "/storage/a.mp4".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Otherwise the id must be a number appended to the public downloads Uri; a
                // non-numeric id gives null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:12", "video:34", "audio:56"
                String[] split = docId.split(":");
                Uri contentUri;
                // The part before ":" picks the MediaStore table; the part after it is the row's
                // _id, matched by the selection below.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Other content Uris, e.g. from MediaStore directly, are queried as they are.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 查询 Uri 对应的 _data 列
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // The first row is used; no row or a null cursor gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Any failure of the query is logged and gives null; the finally block closes the
            // cursor in every case.
            Logger.e(TAG, "getDataColumn: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
