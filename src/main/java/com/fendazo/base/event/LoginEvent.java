/*
 * Posted on EventBus after the login page calls back: the user's id, phone, push group tags and
 * IM account and token.
 */
package com.fendazo.base.event;

/**
 * 登录事件
 */
public class LoginEvent {
    private int uid;
    private String mobilePhone;
    private String[] userGroupTags;
    private String accid;
    private String token;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String[] getUserGroupTags() {
        return userGroupTags;
    }

    public void setUserGroupTags(String[] userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
