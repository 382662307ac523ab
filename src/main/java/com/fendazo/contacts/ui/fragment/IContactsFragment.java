/*
 * Callbacks the contacts presenter uses to push invite text, checked contact lists and hints to
 * the view.
 */
package com.fendazo.contacts.ui.fragment;

import com.fendazo.contacts.bean.ContactsBean;

import java.util.List;

public interface IContactsFragment {
    void setInviteMemberMsg(String msg);

    void onContactsCheckOK(List<ContactsBean> contacts);

    void postHint(String hint);
}
