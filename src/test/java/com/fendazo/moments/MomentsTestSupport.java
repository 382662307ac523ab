package com.fendazo.moments;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fendazo.base.TestSupport;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the moments tests: device photos, waits, screen and server reads. */
public final class MomentsTestSupport {

    /** The device's media library: the image paths a test put there. */
    public static class MediaProvider extends ContentProvider {
        public static final List<String> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : IMAGES) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    /** Signs in as seed user 10001 on a device whose shared storage is mounted. */
    public static void prepare() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.signIn();
    }

    public static void installMediaStore(String... paths) {
        MediaProvider.IMAGES.clear();
        MediaProvider.IMAGES.addAll(java.util.Arrays.asList(paths));
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a real PNG picture of the given size. */
    public static File png(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Runs the main looper (advancing its clock) until the condition holds, at most ~15 s. */
    public static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(condition, 300, 50, 30);
    }

    /** The texts of the shown TextViews (not the input fields) under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && !(root instanceof android.widget.EditText) && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The row of a list that shows the given text, or null. */
    public static View rowOf(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** A moment as the server lists it (by author), turned into the app's bean. */
    public static MomentsBean.DataBean.ContentBean.ListBean moment(int authorUid, String content) {
        JSONObject m = serverMoment(authorUid, content);
        return new Gson().fromJson(m.toJSONString(), MomentsBean.DataBean.ContentBean.ListBean.class);
    }

    /** A moment as the server answers it now, found by author and text. */
    public static JSONObject serverMoment(int authorUid, String content) {
        JSONArray list = TestSupport.api("GET", "/moments/pub/list/follow.do?page=1&uid=" + authorUid
                + "&sid=" + TestSupport.SID, null).getJSONObject("data").getJSONObject("content").getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            if (content.equals(list.getJSONObject(i).getString("pubContent"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private MomentsTestSupport() {
    }
}
