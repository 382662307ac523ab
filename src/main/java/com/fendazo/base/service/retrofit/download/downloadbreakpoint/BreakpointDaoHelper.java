/*
 * Stores and loads download resume records in the SQLite table tableBreakpoint, looked up by
 * fileId. Every method opens a database from one DbSQLiteHelper, runs its statements and closes
 * that database before returning, so no connection is held between calls. Numbers from
 * DownloadInfo are written in their string form. They are read back as strings and handed to the
 * DownloadInfo constructor unchanged.
 */
package com.fendazo.base.service.retrofit.download.downloadbreakpoint;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendazo.base.database.DbSQLiteHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 断点数据加载
 *
 */

public class BreakpointDaoHelper {

    private DbSQLiteHelper mBaseSqLite;

    public BreakpointDaoHelper(Context context) {
        // Only the application context is kept, so this helper never holds on to an Activity that
        // was passed in.
        mBaseSqLite = new DbSQLiteHelper(context.getApplicationContext());
    }

    /**
     * add data to breakpoint
     *
     * @param bean downloadInfo
     */
    public void add(DownloadInfo... bean) {
        // Wraps the varargs in a list; with no arguments the list is empty and no row is written.
        List<DownloadInfo> infos = Arrays.asList(bean);
        add(infos);
    }

    public void add(List<DownloadInfo> bean) {
        SQLiteDatabase db = mBaseSqLite.getWritableDatabase();
        // REPLACE overwrites an existing row only when the new row clashes with a unique or
        // primary key of the table; otherwise it inserts a new row.
        String sql = "replace into tableBreakpoint (name,url,fileId,saveName,downloadState,countLength,readLength,readPercent,connectTimeout) values (?,?,?,?,?,?,?,?,?)";
        for (DownloadInfo downloadBean : bean) {
            // Values bind in the column order above, and connectTimeout is filled from
            // getConnectionTime. Each row is its own statement outside any transaction, so a
            // failure part way through leaves the earlier rows stored.
            db.execSQL(sql, new String[]{downloadBean.getName(), downloadBean.getUrl(), downloadBean.getFileId(), downloadBean.getSaveName()
                    , String.valueOf(downloadBean.getDownloadState()), String.valueOf(downloadBean.getCountLength())
                    , String.valueOf(downloadBean.getReadLength())
                    , String.valueOf(downloadBean.getReadPercent()), String.valueOf(downloadBean.getConnectionTime())
            });
        }

        db.close();

    }

    /**
     * find data from breakpoint
     *
     * @param fileId downloadInfo
     */
    public DownloadInfo find(String fileId) {
        SQLiteDatabase db = mBaseSqLite.getReadableDatabase();
        String sql = "select * from tableBreakpoint where fileId= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{fileId});

        DownloadInfo info = null;
        // Only the first matching row is read; with no match, info stays null and null is
        // returned.
        if (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex("name"));

            String savePath = cursor.getString(cursor.getColumnIndex("saveName"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String state = cursor.getString(cursor.getColumnIndex("downloadState"));

            String countLength = cursor.getString(cursor.getColumnIndex("countLength"));
            String readLength = cursor.getString(cursor.getColumnIndex("readLength"));
            String readPercent = cursor.getString(cursor.getColumnIndex("readPercent"));

            String connectTimeout = cursor.getString(cursor.getColumnIndex("connectTimeout"));


            // The constructor's argument order differs from the column order used in add: state
            // comes before savePath here.
            info = new DownloadInfo(name, url, fileId, state, savePath, countLength, readLength, readPercent, connectTimeout);
        }

        cursor.close();
        db.close();
        return info;
    }

    /**
     * exist data from breakpoint
     *
     * @param fileId downloadInfo
     */
    public boolean exist(String fileId) {
        SQLiteDatabase db = mBaseSqLite.getReadableDatabase();
        String sql = "select * from tableBreakpoint where fileId= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{fileId});
        // moveToNext returns true only when at least one row matches fileId.
        boolean result = cursor.moveToNext();

        cursor.close();
        db.close();
        return result;
    }

    /**
     * obtains all the breakpoint data
     *
     * @return list
     */
    public List<DownloadInfo> findAll() {
        List<DownloadInfo> contactData = new ArrayList<>();
        SQLiteDatabase db = mBaseSqLite.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from tableBreakpoint", null);
        DownloadInfo contacts;
        // Each row becomes one DownloadInfo; an empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));


            String url = cursor.getString(cursor.getColumnIndex("url"));
            String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
            String savePath = cursor.getString(cursor.getColumnIndex("saveName"));
            String state = cursor.getString(cursor.getColumnIndex("downloadState"));

            String countLength = cursor.getString(cursor.getColumnIndex("countLength"));
            String readLength = cursor.getString(cursor.getColumnIndex("readLength"));
            String readPercent = cursor.getString(cursor.getColumnIndex("readPercent"));
            String connectTimeout = cursor.getString(cursor.getColumnIndex("connectTimeout"));

            contacts = new DownloadInfo(name, url, fileId, state, savePath, countLength, readLength, readPercent, connectTimeout);

            contactData.add(contacts);
        }
        cursor.close();
        db.close();
        return contactData;
    }

    /**
     * delete data from breakpoint
     *
     * @param beans downloadInfo
     */
    public void delete(DownloadInfo... beans) {
        // Collects each bean's fileId so that the String overload does the deleting.
        String[] files = new String[beans.length];
        for (int i = 0; i < beans.length; i++) {
            files[i] = beans[i].getFileId();
        }
        delete(files);
    }

    /**
     * delete data from breakpoint
     *
     * @param fileIds downloadInfo
     */
    public void delete(String... fileIds) {
        SQLiteDatabase db = mBaseSqLite.getReadableDatabase();
        for (String fileId : fileIds) {
            // Runs one delete per id. An id with no row changes nothing, and an empty argument
            // list just opens and closes the database.
            String sql = "delete from tableBreakpoint where fileId=?";
            db.execSQL(sql, new String[]{fileId});
        }
        db.close();
    }

    /**
     * delete all
     */
    public void deleteAll() {
        SQLiteDatabase db = mBaseSqLite.getReadableDatabase();
        // Removes every row but leaves the table itself in place.
        String sql = "delete from tableBreakpoint";
        db.execSQL(sql);
        db.close();
    }

}
