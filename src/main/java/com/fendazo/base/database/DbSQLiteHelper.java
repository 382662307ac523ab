/*
 * Creates and migrates the app's SQLite database through SQLiteOpenHelper. A fresh install runs
 * onCreate, which builds the contacts table, its unique (uid, mobilePhone) index, the breakpoint
 * download table and the pedometer table in their current shape in one go. A database with an
 * older schema goes through onUpgrade instead, whose switch falls through every step from the
 * stored version up to 5, so each step assumes the steps before it have already run. Most table
 * and column names come from TableColumns, but the index, ALTER and DELETE statements spell them
 * out as literals.
 */
package com.fendazo.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;

public class DbSQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = DbSQLiteHelper.class.getName();
    private static final String DATABASE_NAME = "fendazo.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     * Both a new case for the previous top version and a matching change in newCreate are needed,
     * or fresh and upgraded installs end up with different schemas.
     */
    private static final int SCHEMA_VERSION = 5;

    public DbSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        newCreate(sqLiteDatabase);
    }

    /**
     * Must produce the same tables as a version 1 database does after every upgrade step. For
     * example, cityName, regionName and blockName appear here directly, while older installs get
     * them from updateThree.
     */
    private void newCreate(SQLiteDatabase sqLiteDatabase){
        //新建通讯录表
        String strCreateTable = "create table "
                + TableColumns.TableContacts.TABLE_NAME + " ("
                + "id primary key,"
                + TableColumns.TableContacts.COLUMN_UID + " text,"
                + TableColumns.TableContacts.COLUMN_NAME + " text,"
                + TableColumns.TableContacts.COLUMN_CUID + " text,"
                + TableColumns.TableContacts.COLUMN_PHONE + " text,"
                + TableColumns.TableContacts.COLUMN_CONTACTROLE + " text,"
                + TableColumns.TableContacts.COLUMN_INVITEROLE + " text,"
                + TableColumns.TableContacts.COLUMN_PINYIN + " text,"
                + TableColumns.TableContacts.COLUMN_INITIAL + " text,"
                + TableColumns.TableContacts.COLUMN_CONTACTPIC + " text,"
                + TableColumns.TableContacts.COLUMN_NICK_NAME + " text,"
                + TableColumns.TableContacts.COLUMN_CONTACTSREMARK + " text,"
                + TableColumns.TableContacts.COLUMN_CITYNAME + " text,"
                + TableColumns.TableContacts.COLUMN_REGIONNAME + " text,"
                + TableColumns.TableContacts.COLUMN_BLOCKNAME + " text)";

        sqLiteDatabase.execSQL(strCreateTable);

        //添加联系人表索引
        String sql_alertCreateTalbe = "CREATE UNIQUE INDEX idx_tel ON contacts (uid,mobilePhone);";
        // Rejects a second contacts row with an equal uid and mobilePhone pair.
        sqLiteDatabase.execSQL(sql_alertCreateTalbe);

        //断点下载
        createBreakpointTable_v5(sqLiteDatabase);

        //计步
        createPedometerTable_v5(sqLiteDatabase);
    }
    /**
     * sports_date is the primary key, so the table holds at most one row per date string.
     */
    private void createPedometerTable_v5(SQLiteDatabase sqLiteDatabase){
        String strCreateTable = "create table c_pedometer_data ( " +
                "sports_date varchar(20) primary key, " +
                "sports_step int, sports_total_step int," +
                "shut_down_flag int " +
                ")";
        sqLiteDatabase.execSQL(strCreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.i(TAG, String.format("数据库更新开始：，oldVersion：%s,newVersion：%s", oldVersion, newVersion));

        // No case ends in break until case 4, so control falls through. oldVersion 2 runs
        // updateThree, then updateFour, then creates the two version 5 tables, while oldVersion 1
        // runs updateTwo first.
        switch (oldVersion) {
            case 1:
                updateTwo(sqLiteDatabase);
            case 2:
                updateThree(sqLiteDatabase);
            case 3:
                updateFour(sqLiteDatabase);
            case 4:
                createBreakpointTable_v5(sqLiteDatabase);
                createPedometerTable_v5(sqLiteDatabase);
                break;
            // Any oldVersion other than 1 to 4 leaves the schema untouched.
            default:
                break;
        }
        Logger.i(TAG, String.format("数据库更新结束：，oldVersion：%s,newVersion：%s", oldVersion, newVersion));
    }
    /**
     * Shared by newCreate and the version 4 upgrade step. It can only run where tableBreakpoint
     * and idx_download do not exist yet, since plain CREATE TABLE and CREATE INDEX fail on an
     * existing name.
     */
    private void createBreakpointTable_v5(SQLiteDatabase sqLiteDatabase){
        String strCreateTable = "create table "
                + TableColumns.TableBreakpoint.TABLE_NAME + " ("
                + "id primary key,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_NAME + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_URL + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_FILEID + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_SAVENAME + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_STATE + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_COUNTLENGTH + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_READLENGTH + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_READPERCENT + " text,"
                + TableColumns.TableBreakpoint.COLUMN_DOWNLOAD_CONNECTTIMEOUT + " text)";

        sqLiteDatabase.execSQL(strCreateTable);

        //添加下载表索引
        String sql_alertCreateTalbe = "CREATE UNIQUE INDEX idx_download ON tableBreakpoint (fileId);";
        // fileId is unique, so each downloaded file has at most one breakpoint row.
        sqLiteDatabase.execSQL(sql_alertCreateTalbe);
    }
    private void updateFour(SQLiteDatabase sqLiteDatabase){
        // Removes contact rows whose uid is -1 or whose contactRole is 1.
        sqLiteDatabase.execSQL("delete from contacts where uid = -1 or contactRole = 1");
    }

    private void updateThree(SQLiteDatabase sqLiteDatabase) {
        String strAlter_sql = "alter table contacts add column cityName  varchar(255) null";
        sqLiteDatabase.execSQL(strAlter_sql);
        Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));

        strAlter_sql = "alter table contacts add column regionName  varchar(255) null";
        sqLiteDatabase.execSQL(strAlter_sql);
        Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));

        strAlter_sql = "alter table contacts add column blockName  varchar(255) null";
        sqLiteDatabase.execSQL(strAlter_sql);
        Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));

        // contactNickName and description are added only when description is missing, which covers
        // databases where updateTwo has not added them. checkColumnExist returning false after an
        // error also leads into this branch.
        boolean isExist  = checkColumnExist(sqLiteDatabase, "contacts", "description");
        Logger.d(TAG, isExist + "");
        if (isExist == false) {
            Logger.d(TAG, "不存在");
            strAlter_sql = "alter table contacts add column contactNickName  varchar(255) null";
            sqLiteDatabase.execSQL(strAlter_sql);
            Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));
            strAlter_sql = "alter table contacts add column description varchar(255) null";
            sqLiteDatabase.execSQL(strAlter_sql);
            Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));
        }
        Logger.d(TAG, "更新完成");
        SpUtils.saveContactsTimesTamp("");
    }

    /**
     * Drops and recreates idx_tel with the same definition as newCreate, so an upgraded contacts
     * table ends up with the unique (uid, mobilePhone) index whatever index it had before.
     */
    private void updateTwo(SQLiteDatabase sqLiteDatabase) {
        String strAlter_sql = "alter table contacts add column contactNickName  varchar(255) null";
        sqLiteDatabase.execSQL(strAlter_sql);
        Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));

        strAlter_sql = "alter table contacts add column description varchar(255) null";
        sqLiteDatabase.execSQL(strAlter_sql);
        Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));

        //修改表约束；
        strAlter_sql = "DROP INDEX IF EXISTS idx_tel";
        sqLiteDatabase.execSQL(strAlter_sql);
        Logger.i(TAG, String.format("执行脚本：%s", strAlter_sql));

        String sql_alertCreateTalbe = "CREATE UNIQUE INDEX idx_tel ON contacts (uid,mobilePhone);";
        sqLiteDatabase.execSQL(sql_alertCreateTalbe);
        Logger.i(TAG, String.format("执行脚本：%s", sql_alertCreateTalbe));

        SpUtils.saveContactsTimesTamp("");
    }

    /**
     * Reads the column names from a query that returns no rows. The result is true only when the
     * cursor has columnName; it is false both when the column is absent and when the query throws,
     * for example on a missing table. The finally block closes the cursor on every path, including
     * the early return.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
            // 只取列信息，不取数据行
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );
            result = cursor !=null && cursor.getColumnIndex(columnName) != -1 ;
            return result ;
        }catch (Exception e){
            Logger.e(TAG,"checkColumnExists1..." + e.getMessage()) ;
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }
        return result ;
    }
}
