/*
 * Stores, looks up and deletes ContactsBean rows in the contacts table, always scoped to the uid
 * read from SpUtils when the helper is built. Each method opens its own database from
 * DbSQLiteHelper and closes it before returning, so no connection is held between calls. findAll
 * rebuilds beans through the long ContactsBean constructor, which reuses the stored pinyin and
 * initial.
 */
package com.fendazo.contacts.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendazo.base.database.DbSQLiteHelper;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.bean.ContactsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsDaoHelp {
    private DbSQLiteHelper mSqLiteHelper;
    /**
     * Captured once in the constructor as a string and never refreshed, so every query of this
     * instance uses the same uid.
     */
    private String uid;


    public ContactsDaoHelp(Context mContext) {
        mSqLiteHelper = new DbSQLiteHelper(mContext);
        uid = String.valueOf(SpUtils.getUid());
    }

    /**
     * 添加
     */
    public void add(ContactsBean...bean){
        // Wraps the arguments as a list and uses the list overload.
        List<ContactsBean> contactsBeen=Arrays.asList(bean);
        add(contactsBeen);
    }
    public void add(List<ContactsBean> bean) {
        // Works on a copy, so the loop runs over the elements present at the time of the call.
        List<ContactsBean> newBean=new ArrayList<>(bean);
        SQLiteDatabase db = mSqLiteHelper.getWritableDatabase();
        // SQLite's replace into removes any row that conflicts on a unique constraint of the table
        // before inserting. Bound values follow the column list order, and uid comes from this
        // helper, not the bean.
        String sql = "replace into contacts (mobilePhone,contactName,uid,contactPic,contactRole,inviteRole,pinyin,initial,contactUid ,description, cityName, regionName, blockName) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Each bean is written as its own statement, with no transaction around the loop.
        for (ContactsBean contactsBean : newBean) {
            db.execSQL(sql, new String[]{contactsBean.getTel(), contactsBean.getName(), uid, contactsBean.getImgUrl(), contactsBean.getContactRole(), contactsBean.getInviteRole(), contactsBean.getPingyin(), contactsBean.getInitial(), contactsBean.getContactUserId(), contactsBean.getContactRemark(),contactsBean.getCityName(),contactsBean.getRegionName(),contactsBean.getBlockName()});
        }
        db.close();
    }

    public boolean find(String phone) {
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
        String sql = "select * from contacts where uid=? and mobilePhone=?";
        Cursor cursor = db.rawQuery(sql, new String[]{uid, phone});
        // True when at least one row matches this uid and phone.
        boolean result=cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }


    /**
     * 删除
     */
    public void delete(ContactsBean bean) {
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
        String sql = "delete from contacts where uid=? and mobilePhone=?";
        // Removes every row for this uid with the bean's phone number; the bean's other fields are
        // ignored.
        db.execSQL(sql,new String[]{uid,bean.getTel()});
        db.close();
    }

    public List<ContactsBean> findAll() {
        List<ContactsBean> contactData = new ArrayList<>();
        SQLiteDatabase db = mSqLiteHelper.getReadableDatabase();
        String sql = "select * from contacts where uid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{uid});
        // Columns are looked up by name, so their order in the table does not matter. Rows come in
        // whatever order SQLite returns, because the query has no ORDER BY.
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("contactName"));
            String phone = cursor.getString(cursor.getColumnIndex("mobilePhone"));
            String contactsPic = cursor.getString(cursor.getColumnIndex("contactPic"));
            String contactsRole = cursor.getString(cursor.getColumnIndex("contactRole"));
            String inviteRole = cursor.getString(cursor.getColumnIndex("inviteRole"));
            String pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            String initial = cursor.getString(cursor.getColumnIndex("initial"));
            String contactUserId = cursor.getString(cursor.getColumnIndex("contactUid"));
            String contactsRemark = cursor.getString(cursor.getColumnIndex("description"));
            String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
            String regionName = cursor.getString(cursor.getColumnIndex("regionName"));
            String blockName = cursor.getString(cursor.getColumnIndex("blockName"));

            // If the stored pinyin is null or empty, this constructor derives pinyin and initial
            // from the name again.
            ContactsBean contacts = new ContactsBean(name, phone, contactsPic, inviteRole, contactsRole, pinyin, initial, contactUserId, contactsRemark,cityName,regionName,blockName);
            contactData.add(contacts);
        }
        cursor.close();
        db.close();
        return contactData;
    }

}
