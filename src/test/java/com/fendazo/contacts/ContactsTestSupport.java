package com.fendazo.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alibaba.fastjson.JSONObject;
import com.fendazo.base.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared helpers of the contacts/IM/user tests: phone book, waits and the server's contact list. */
public final class ContactsTestSupport {

    /** The phone book: one table of phone rows, served under the contacts authority. */
    public static class PhoneBookProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table phone(_id integer primary key autoincrement, contact_id integer, display_name text, data1 text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                return db.rawQuery("select distinct contact_id as _id from phone order by contact_id", null);
            }
            return db.query("phone", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("phone", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    public static void installPhoneBook() {
        Robolectric.setupContentProvider(PhoneBookProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a phone row to the device phone book through the ContentResolver. */
    public static void addPhone(int contactId, String name, String number) {
        ContentValues v = new ContentValues();
        v.put(Phone.CONTACT_ID, contactId);
        v.put(Phone.DISPLAY_NAME, name);
        v.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
    }

    /** Runs the main looper until the condition holds (background HTTP included), at most ~10 s. */
    public static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(condition, 200, 0, 50);
    }

    /** The server's full contact list of a user (a sync with no timestamp and no changes). */
    public static JSONObject serverContact(int uid, String mobile) {
        JSONObject r = TestSupport.api("POST", "/contacts/upload", "{\"uid\":" + uid + ",\"timestamp\":\"\",\"contacts\":[]}");
        for (Object o : r.getJSONObject("data").getJSONArray("contacts")) {
            if (mobile.equals(((JSONObject) o).getString("mobilePhone"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private ContactsTestSupport() {
    }
}
