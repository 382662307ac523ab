/*
 * Holds one contact's details and derives a sort key and a one-character group tag from the name.
 * The long constructor either reuses a supplied pinyin and initial or computes both through
 * initPinYinAndInitial, and setName recomputes them. The tag is exposed through getTag for
 * RecycleTitleDecoration, and compareTo orders contacts by initial group and then by pinyin. The
 * three-argument constructor does not compute them, so pinyin and initial stay unset until setName
 * runs.
 */
package com.fendazo.contacts.bean;

import android.support.annotation.NonNull;

import com.fendazo.contacts.utils.PingYinHelper;
import com.fendazo.contacts.view.RecycleTitleDecoration;

import java.io.Serializable;

/**
 * 联系人实体类
 */
public class ContactsBean implements Serializable, RecycleTitleDecoration.DataBean, Comparable<ContactsBean> {
    private String inviteContentMsg;
    private String uid;
    /**
     * These defaults apply when a constructor does not set the field: the three-argument
     * constructor keeps contactRole at "1", and the longer ones keep synchStatus at "1".
     */
    private String contactRole = "1";
    private String synchStatus = "1";

    private String name;//姓名
    private String mobilePhone;//号码
    private String pinyin;//拼音
    private String initial;//首字母
    private String imgUrl;//头像路径
    private String inviteRole;//对方权限
    private String contactUserId;
    private String contactsRemark;//联系人描述
    private String cityName;
    private String regionName;
    private String blockName;

    public ContactsBean(String name, String mobilePhone, String synchStatus) {
        this.name = name;
        this.mobilePhone = mobilePhone;
        this.synchStatus = synchStatus;
    }

    public ContactsBean(String name, String mobilePhone, String imgUrl, String inviteRole,
                        String contactRole, String pinyin, String initial, String contactUserId, String contactsRemark, String cityName,
                        String regionName, String blockName) {
        this.name = name;
        this.mobilePhone = mobilePhone;
        this.imgUrl = imgUrl;
        this.inviteRole = inviteRole;
        this.contactRole = contactRole;
        this.contactsRemark = contactsRemark;
        this.cityName = cityName;
        this.regionName = regionName;
        this.blockName = blockName;
        // A supplied pinyin is taken as is, together with the supplied initial, which is not
        // checked; only a null or empty pinyin makes the constructor derive both from the name.
        if (pinyin == null || pinyin.length() == 0) {
            initPinYinAndInitial();
        } else {
            this.pinyin = pinyin;
            this.initial = initial;
        }
        this.contactUserId = contactUserId;
    }

    /**
     * 拼音和首字母由姓名生成
     *
     * @param name        联系人姓名
     * @param mobilePhone 电话号码
     * @param imgUrl      头像路径
     * @param inviteRole  对方权限
     * @param contactRole 联系人角色
     */
    public ContactsBean(String name, String mobilePhone, String imgUrl, String inviteRole,
                        String contactRole, String contactUserId, String contactsRemark, String cityName,
                        String regionName, String blockName) {
        // Passes null pinyin and initial, so the delegated constructor always derives them from
        // the name.
        this(name, mobilePhone, imgUrl, inviteRole, contactRole, null, null, contactUserId, contactsRemark, cityName,
                regionName, blockName);
    }

    /**
     * When name is null, both fields are left unchanged. Otherwise the initial is the upper-cased
     * first character of the string from PingYinHelper.getPinYin if it is a letter A to Z, and "#"
     * otherwise: "zhang" gives "Z", while "3ab" or "" gives "#".
     */
    private void initPinYinAndInitial() {
        if (this.name != null) {
            pinyin = PingYinHelper.getPinYin(name);
            if (pinyin.length() > 0) {
                String firstChar = pinyin.substring(0, 1).toUpperCase();
                if (!firstChar.matches("[A-Z]")) {
                    initial = "#";
                } else {
                    initial = firstChar;
                }
            } else {
                initial = "#";
            }
        }
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public String getContactRemark() {
        return contactsRemark;
    }

    public void setContactRemark(String contactsRemark) {
        this.contactsRemark = contactsRemark;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInviteContentMsg() {
        return inviteContentMsg;
    }

    public void setInviteContentMsg(String inviteContentMsg) {
        this.inviteContentMsg = inviteContentMsg;
    }

    public String getSynchStatus() {
        return synchStatus;
    }

    public void setSynchStatus(String synchStatus) {
        this.synchStatus = synchStatus;
    }

    public String getInviteRole() {
        return inviteRole;
    }

    public void setInviteRole(String inviteRole) {
        this.inviteRole = inviteRole;
    }

    public String getContactRole() {
        return contactRole;
    }

    public void setContactRole(String contactRole) {
        this.contactRole = contactRole;
    }

    public String getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(String contactUserId) {
        // Stores an empty string in place of null, unlike the constructors, which keep a null
        // value.
        this.contactUserId = contactUserId == null ? "" : contactUserId;
    }

    public void setName(String name) {
        this.name = name;
        // Keeps pinyin and initial derived from the new name.
        initPinYinAndInitial();
    }

    public String getInitial() {
        return initial;
    }

    @Override
    public String getTag() {
        return initial;
    }

    /**
     * Sets initial alone; pinyin is not changed.
     */
    public void setTag(String initial) {
        this.initial = initial;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return mobilePhone;
    }

    public String getPingyin() {
        return pinyin;
    }

    /**
     * Sets pinyin alone; initial is not recomputed.
     */
    public void setPingyin(String pingyin) {
        this.pinyin = pingyin;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int compareTo(@NonNull ContactsBean another) {
        // Contacts tagged "#" sort after all lettered ones, so "Z" against "#" gives -1. Within
        // the same kind, pinyin is compared ignoring case, so "li" sorts before "Liu".
        if (this.initial.equals("#") && !another.initial.equals("#")) {
            return 1;
        } else if (!this.initial.equals("#") && another.initial.equals("#")) {
            return -1;
        } else {
            return this.pinyin.compareToIgnoreCase(another.getPingyin());
        }
    }
}
