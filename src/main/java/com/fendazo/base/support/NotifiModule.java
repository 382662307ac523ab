/*
 * Keeps in-memory unread counts for push tags and IM accounts and persists them as JSON through
 * SpUtils. editor() creates one shared Editor on first use and loads the saved JSON into it.
 * Changes are chained on that Editor and reach storage only when commit2Sp is called.
 */
package com.fendazo.base.support;

import com.fendazo.base.util.SpUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NotifiModule {

    private static Editor mEditor;

    public static Editor editor() {
        if (mEditor == null) {
            synchronized (NotifiModule.class) {
                if (mEditor == null) {
                    mEditor = new Editor();
                    // Loads saved counts before the editor is published to other callers.
                    mEditor.init();
                }
            }
        }
        return mEditor;
    }

    public static class Editor {

        private Map<String, Integer> pushNotifi = new HashMap<>();
        private Map<String, Integer> imNotifi = new HashMap<>();

        private Editor() {
        }

        private void init() {
            String notifiJson = SpUtils.getNotifiJson();
            // Gson fills a temporary Editor from the stored JSON, and its maps are adopted here.
            // The field names pushNotifi and imNotifi are the JSON keys, so renaming them drops
            // saved counts.
            Editor editor = new Gson().fromJson(notifiJson, Editor.class);
            pushNotifi = editor.getPushNotifi();
            imNotifi = editor.getImNotifi();
        }

        public Editor setPushNotifi(String tag, int number) {
            // Zero removes the key, so the maps only ever hold nonzero counts.
            if (number == 0) {
                pushNotifi.remove(tag);
            } else {
                pushNotifi.put(tag, number);
            }
            // Returns the shared editor so calls can be chained ending in commit2Sp.
            return mEditor;
        }

        public int getPushNotifi(String tag) {
            Integer number = pushNotifi.get(tag);
            return number == null ? 0 : number;
        }

        public int getPushNotifis() {
            int numbers = 0;
            Set<Map.Entry<String, Integer>> entries = pushNotifi.entrySet();
            // Sums all tags: {a:2, b:3} gives 5.
            for (Map.Entry<String, Integer> entry : entries) {
                numbers = numbers + entry.getValue();
            }
            return numbers;
        }

        public Editor clearPushNotifis() {
            pushNotifi.clear();
            return mEditor;
        }

        public Editor setImNotifi(String imAccid, int number) {
            if (number == 0) {
                imNotifi.remove(imAccid);
            } else {
                imNotifi.put(imAccid, number);
            }
            return mEditor;
        }

        public int getImNotifi(String imAccid) {
            Integer number = imNotifi.get(imAccid);
            return number == null ? 0 : number;
        }

        public int getImNotifis() {
            int numbers = 0;
            Set<Map.Entry<String, Integer>> entries = imNotifi.entrySet();
            for (Map.Entry<String, Integer> entry : entries) {
                numbers = numbers + entry.getValue();
            }
            return numbers;
        }

        public Editor clearImNotifis() {
            imNotifi.clear();
            return mEditor;
        }

        public int getNotifis() {
            return getImNotifis() + getPushNotifis();
        }

        public void commit2Sp() {
            // Serializes both maps of this editor, replacing the previously stored JSON.
            String json = new Gson().toJson(this);
            SpUtils.commitNotifiJson(json);
        }

        /**
         * Used by init to read the maps off the instance parsed by Gson.
         */
        private Map<String, Integer> getPushNotifi() {
            return pushNotifi;
        }

        private Map<String, Integer> getImNotifi() {
            return imNotifi;
        }
    }

}
