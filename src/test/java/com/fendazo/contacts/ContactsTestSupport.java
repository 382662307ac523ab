package com.fendazo.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fendazo.base.util.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/** Shared helpers of the contacts/IM/user tests: phone book, sign-in, waits and server calls. */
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

    /** Signs in as a seed user of the stand-in server (10001 张三, 10002 李四, 10003 王五). */
    public static void signIn(int uid, String sid, String mobile) {
        StubApiServer.ensureStarted();
        SpUtils.saveUid(uid);
        SpUtils.saveSid(sid);
        SpUtils.setData("sp.mobilephone", mobile);
    }

    public static void signIn10001() {
        signIn(10001, "sid-10001-7f3a", "13800000001");
    }

    /** Runs the main looper until the condition holds (background HTTP included), at most ~10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A call to the stand-in server straight from the test (to read what the app stored). */
    public static JSONObject call(String method, String pathAndQuery, String body, String contentType) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StubApiServer.ensureStarted() + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            return JSON.parseObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The server's full contact list of a user (a sync with no timestamp and no changes). */
    public static JSONObject serverContact(int uid, String mobile) {
        JSONObject r = call("POST", "/contacts/upload", "{\"uid\":" + uid + ",\"timestamp\":\"\",\"contacts\":[]}", "application/json");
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
