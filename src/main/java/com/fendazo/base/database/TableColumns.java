/*
 * Holds the table and column name strings that DbSQLiteHelper uses to build the contacts and
 * breakpoint download tables, one nested class per table. Each constant is the literal SQL
 * identifier, so changing a value renames the column for new installs only. Existing databases
 * keep the old name unless an upgrade step alters it.
 */
package com.fendazo.base.database;

public class TableColumns {
    /**
     * The idx_tel index and the upgrade statements in DbSQLiteHelper also write contacts, uid,
     * mobilePhone, contactRole, contactNickName, description, cityName, regionName and blockName
     * as literals. Those literals must change together with any value here.
     */
    public static class TableContacts {
        public static final String TABLE_NAME = "contacts";

        /**
         * id
         */
        public static final String COLUMN_UID = "uid";

        /**
         * 名字
         */
        public static final String COLUMN_NAME = "contactName";

        /**
         * 联系人id
         */
        public static final String COLUMN_CUID = "contactUid";

        /**
         * 手机
         */
        public static final String COLUMN_PHONE = "mobilePhone";

        /**
         * 联系人角色
         */
        public static final String COLUMN_CONTACTROLE = "contactRole";

        /**
         * 邀请者角色
         */
        public static final String COLUMN_INVITEROLE = "inviteRole";

        /**
         * 拼音
         */
        public static final String COLUMN_PINYIN = "pinyin";

        /**
         * 首字母
         */
        public static final String COLUMN_INITIAL = "initial";

        /**
         * 照片
         */
        public static final String COLUMN_CONTACTPIC = "contactPic";

        /**
         * 联系人昵称
         */
        public static final String COLUMN_NICK_NAME = "contactNickName";

        /**
         * 联系人备注
         */
        public static final String COLUMN_CONTACTSREMARK = "description";

        /**
         * 城市名称
         */
        public static final String COLUMN_CITYNAME = "cityName";

        /**
         * 地区名称
         */
        public static final String COLUMN_REGIONNAME = "regionName";

        /**
         * 园区名称
         */
        public static final String COLUMN_BLOCKNAME = "blockName";
    }

    /**
     * The idx_download index names tableBreakpoint and fileId literally, so it must follow any
     * change to TABLE_NAME or COLUMN_DOWNLOAD_FILEID.
     */
    public static class TableBreakpoint {
        public static final String TABLE_NAME = "tableBreakpoint";

        /**
         * 文件名
         */
        public static final String COLUMN_DOWNLOAD_NAME = "name";

        /**
         * 文件路径
         */
        public static final String COLUMN_DOWNLOAD_URL = "url";

        /**
         * 文件唯一标识
         */
        public static final String COLUMN_DOWNLOAD_FILEID = "fileId";

        /**
         * 保存名称
         */
        public static final String COLUMN_DOWNLOAD_SAVENAME = "saveName";

        /**
         * 下载状态
         */
        public static final String COLUMN_DOWNLOAD_STATE = "downloadState";

        /**
         * 文件大小
         */
        public static final String COLUMN_DOWNLOAD_COUNTLENGTH = "countLength";

        /**
         * 已下载文件大小
         */
        public static final String COLUMN_DOWNLOAD_READLENGTH = "readLength";

        /**
         * 下载百分比
         */
        public static final String COLUMN_DOWNLOAD_READPERCENT = "readPercent";

        /**
         * 连接超时时间
         */
        public static final String COLUMN_DOWNLOAD_CONNECTTIMEOUT = "connectTimeout";
    }
}
