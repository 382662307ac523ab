/*
 * Build and environment constants. The API server address is a setting (system property
 * fybanks.api.url, with fybanks.api.url.bak as its stand-by), never a fixed address in the code;
 * TaskMainLoader reassigns API_SERVER_URL at run time when another entrance answers.
 */
package com.fendazo.base.util;

/**
 * 常量配置
 */
public class Constants {

    /** 生产环境 */
    public static boolean isProductEnv = false;

    /** 开发环境（为 true 时首页使用开发机地址） */
    public static boolean isDevEnv = false;

    /** 接口服务器地址，无结尾的 "/" */
    public static String API_SERVER_URL = System.getProperty("fybanks.api.url", "http://127.0.0.1:8080");

    /** 备用接口服务器地址 */
    public static String API_SERVER_URL_BAK = System.getProperty("fybanks.api.url.bak", API_SERVER_URL);

    /** 阿里热修复配置 */
    public static final String ALI_HOTFIX_APPKEY = "";
    public static final String ALI_HOTFIX_APPSECRET = "";
    public static final String ALI_HOTFIX_RSASECRET = "";

    /**
     * 接口地址（完整URL）
     */
    public static class UrlConstants {
        /** 上传通讯录 */
        public static final String CONTACTS_UPLOAD_POST = API_SERVER_URL + "/contacts/upload";
        /** 修改联系人备注 */
        public static final String CONTACTS_REMARK_POST = API_SERVER_URL + "/contacts/remark";
        /** 邀请会员话术 */
        public static final String CONTACTS_SENDINVITEMEMBERMSG_POST = API_SERVER_URL + "/contacts/invite/msg";
        /** 网易云信账号与token */
        public static final String NETEASE_TRYGET_POST = API_SERVER_URL + "/im/token";
    }
}
