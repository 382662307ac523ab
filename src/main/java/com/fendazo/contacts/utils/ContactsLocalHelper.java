/*
 * Reads the device contacts provider and builds a list of ContactsBean entries from mobile-style
 * phone numbers. getPhoneContact walks every contact id and hands each one to addContactPhones. addContactPhones
 * runs a second query for that contact's phone rows, filters and normalises the numbers, and
 * appends the accepted ones to the shared list. A single HashSet of numbers is shared across all
 * those calls, so duplicates are dropped across the whole address book, not just within one
 * contact. Both cursors are closed before their method returns.
 */
package com.fendazo.contacts.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.fendazo.contacts.bean.ContactsBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactsLocalHelper {

    // 通过读取手机通讯录的方式获取到手机通讯录里的联系人及电话信息列表
    public static List<ContactsBean> getPhoneContact(Context context) {
        // Shared by every addContactPhones call; if two contacts hold the same number, only the first
        // contact visited keeps it.
        HashSet<String> checkUtils = new HashSet<>();
        List<ContactsBean> mDataList = new ArrayList<>();
        // 获取到上下文的内容解析者
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        // 查询联系人的数据库，获取到联系人id
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID}, null, null, null);

        // 判断游标是否存在
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                // 从游标中获取联系人 id
                do {
                    int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    int id = cursor.getInt(idIndex);
                    // One phone query runs per contact id, so the cost grows with the number of
                    // contacts.
                    addContactPhones(resolver, id, checkUtils, mDataList);
                } while (cursor.moveToNext());
            }
        }

        // 关闭游标
        if (cursor != null) {
            cursor.close();
        }

        return mDataList;
    }

    private static void addContactPhones(ContentResolver resolver, int id, HashSet<String> checkUtils, List<ContactsBean> mDataList) {

        // 获取到该联系人的电话数据
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);

        // 判断游标是否存在
        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            // 从游标中获取 联系人姓名和联系人电话号码
            while (phoneCursor.moveToNext()) {
                String phoneName = phoneCursor.getString(0);
                String phoneNumber = phoneCursor.getString(1);
                // Numbers of exactly 11 characters starting with "1" are kept as they are; a
                // number starting with any other character, such as "+", is never kept.
                if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
                    // 去除异常数据，去除重复数据
                    boolean rep = checkUtils.add(phoneNumber);
                    // add returns false for a number already seen, so the repeat is skipped.
                    if (rep) {
                        ContactsBean contactsBean = new ContactsBean(phoneName, phoneNumber, "1");
                        mDataList.add(contactsBean);
                    }
                }else if (phoneNumber.length() > 11 && phoneNumber.startsWith("1")){
                    // Longer numbers are kept only if removing spaces and hyphens leaves 11
                    // characters: "138 1234-5678" (13 characters) becomes "13812345678" and
                    // passes, while a 12-digit string without separators is dropped.
                    phoneNumber = phoneNumber.replace(" ", "").replace("-","");
                    if (phoneNumber.length() == 11){
                        // 去除异常数据，去除重复数据
                        boolean rep = checkUtils.add(phoneNumber);
                        if (rep) {
                            ContactsBean contactsBean = new ContactsBean(phoneName, phoneNumber, "1");
                            mDataList.add(contactsBean);
                        }
                    }
                }
            }
        }

        if (phoneCursor != null) {
            phoneCursor.close();
        }

    }
}
