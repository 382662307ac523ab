/*
 * Two diff steps of the contacts sync: the phone against the database before upload, and the
 * server reply against the database after it. Both index the database list by phone number in a
 * HashMap, then walk the other list and read the value that put returns. A null value means an
 * unknown number. A value of -1 means the number was already seen earlier in the same walk, and
 * any other value is the row to compare. checkLocalToDao only builds a new list; checkDaoToRemote
 * edits and extends the database list it is given.
 */
package com.fendazo.contacts.ui.presenter.modul;

import android.text.TextUtils;

import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.contacts.bean.ContactsFormBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckContactsHelper {

    /**
     * 将手机本地和app本地通讯录进行比较,返回需要提交的list
     */
    public static List<ContactsBean> checkLocalToDao(List<ContactsBean> contactDaoBean, List<ContactsBean> contactsLocalBeen) {
        // Result list; neither input list is modified here.
        List<ContactsBean> contactPostBean = new ArrayList<>();

        /**本地有通讯录数据*/
        boolean localIsEmpty = contactsLocalBeen.size() == 0 ? true : false;
        boolean daoIsEmpty = contactDaoBean.size() == 0 ? true : false;
        /**本地没有数据,不做处理*/
        if (localIsEmpty) {
            // No phone contacts means nothing to upload.
            return contactPostBean;
        }
        /**APP没数据,全部提交服务器*/
        if (daoIsEmpty) {
            contactPostBean.addAll(contactsLocalBeen);
            return contactPostBean;
        }
        /**app本地与手机都有联系人数据-----开始比较过程,求出需要post的contactPostBean*/
        //手机中的联系人名称 与 上传到服务端的联系人名称不一致
        //例如用户修改了名称
        HashMap<String, Integer> checkUtil = new HashMap<>();
        // Maps each tel to its row; with duplicate numbers the last row wins.
        for (int i = 0; i < contactDaoBean.size(); i++) {
            checkUtil.put(contactDaoBean.get(i).getTel(), i);
        }
        /** 取出本地联系人数据, 与APP本地的联系人进行比较,并将需要上传的放到contactPostBean
         */
        for (ContactsBean contactsLocal : contactsLocalBeen) {
            // Example: database tels A, B give {A:0, B:1}; phone list A, C, A returns 0, null,
            // then -1, because each visit overwrites the entry with -1.
            Integer index = checkUtil.put(contactsLocal.getTel(), -1);
            /**电话号码不存在集合,手机增加联系人,需要提交到服务端*/
            if (index == null) {
                // New number: the phone bean is uploaded as it is.
                contactPostBean.add(contactsLocal);
                continue;
            }
            if (-1 == index) {
                // Repeated number on the phone: only its first occurrence is compared.
                continue;
            }
            /**是否修改了本地的联系人*/
            boolean modify = !contactsLocal.getName().equals(contactDaoBean.get((int) index).getName());
            if (modify)
                contactPostBean.add(new ContactsBean(contactsLocal.getName(), contactsLocal.getTel(), "3"));
        }
        return contactPostBean;
    }

    /**
     * 将APP本地保存的联系人和服务器端返回的联系人比较
     */
    public static void checkDaoToRemote(List<ContactsBean> contactDaoBean, ContactsFormBean formBean) {
        // Expects getData() and its contacts list to be non-null.
        List<ContactsFormBean.DataBean.ContactsBean> remoteData = formBean.getData().getContacts();
        HashMap<String, Integer> checkUtil = new HashMap<>();
        for (int i = 0; i < contactDaoBean.size(); i++) {
            // Same tel-to-row index as checkLocalToDao; rows appended below are not indexed.
            checkUtil.put(contactDaoBean.get(i).getTel(), i);
        }
        for (ContactsFormBean.DataBean.ContactsBean remoteBean : remoteData) {
            Integer index = checkUtil.put(remoteBean.getMobilePhone(), -1);
            if (index == null) {
                // Unknown number from the server: it becomes a new database contact with every
                // server field copied.
                ContactsBean newBean = new ContactsBean(remoteBean.getContactName(),
                        remoteBean.getMobilePhone(),
                        remoteBean.getContactPic(),
                        remoteBean.getInviteRole(),
                        remoteBean.getContactRole(),
                        remoteBean.getContactUserId(),
                        remoteBean.getContactRemark(),
                        remoteBean.getCityName(),
                        remoteBean.getRegionName(),
                        remoteBean.getBlockName());
                contactDaoBean.add(newBean);
                continue;
            }
            // Later duplicates of a number in the reply are ignored.
            if (-1 == index)
                continue;
            /*用服务端数据更新已有联系人*/
            ContactsBean contactsBean = contactDaoBean.get((int) index);
            // Server values overwrite the row's fields even when empty; only the remark is
            // guarded.
            contactsBean.setName(remoteBean.getContactName());
            contactsBean.setImgUrl(remoteBean.getContactPic());
            contactsBean.setInviteRole(remoteBean.getInviteRole());
            contactsBean.setContactRole(remoteBean.getContactRole());
            contactsBean.setContactUserId(remoteBean.getContactUserId());
            //服务端备注为空时保留原有备注
            if (!TextUtils.isEmpty(remoteBean.getContactRemark()))
                contactsBean.setContactRemark(remoteBean.getContactRemark());
            contactsBean.setCityName(remoteBean.getCityName());
            contactsBean.setRegionName(remoteBean.getRegionName());
            contactsBean.setBlockName(remoteBean.getBlockName());
        }
    }
}
