/*
 * Presenter contract for the contacts screen: syncing phone contacts with the server, cached
 * contacts, invite SMS text and search.
 */
package com.fendazo.contacts.ui.presenter;

import com.fendazo.contacts.bean.ContactsBean;

import java.util.List;

public interface PContactsFragment {
    /**
     * 将本地通讯录和APP的通讯录进行比较,
     * 得出一个需要提交的本地的联系人集合
     */
    void postContacts();

    /**
     * 获取APP本地缓存的通讯录数据
     */
    List<ContactsBean> getCacheData();

    /**
     * 获取邀请成员短信, 并返回
     */
    void getRemoteInviteMemberMsg(String mobilePhone, String uid);

    /**
     * Filters the cached contacts by the typed text.
     */
    List<ContactsBean> getSearchData(CharSequence s);
}
