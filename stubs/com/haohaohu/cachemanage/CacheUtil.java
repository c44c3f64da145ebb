// Stand-in for the cachemanage library's CacheUtil: a string cache whose entries expire after a
// number of seconds. Entries live in the SharedPreferences of TUIKit's application context
// (held in memory by Android and written to disk, so they outlive the process like the library's
// cache files); before TUIKit has a context they are kept in a plain in-memory map.
package com.haohaohu.cachemanage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.HashMap;
import java.util.Map;

public class CacheUtil {

    private static final String PREFS = "cache_util";
    private static final String EXPIRY_SUFFIX = "#expiry";
    private static final Map<String, Object> MEMORY = new HashMap<>();

    public static synchronized void put(String key, String value, int timeSeconds) {
        long expiry = System.currentTimeMillis() + timeSeconds * 1000L;
        store(key, value, expiry);
    }

    /** The value stored under key, or null when there is none or it has expired. */
    public static synchronized String get(String key) {
        SharedPreferences prefs = prefs();
        String value;
        long expiry;
        if (prefs != null) {
            value = prefs.getString(key, null);
            expiry = prefs.getLong(key + EXPIRY_SUFFIX, 0);
        } else {
            value = (String) MEMORY.get(key);
            Long time = (Long) MEMORY.get(key + EXPIRY_SUFFIX);
            expiry = time == null ? 0 : time;
        }
        if (value != null && System.currentTimeMillis() >= expiry) {
            store(key, null, 0);
            return null;
        }
        return value;
    }

    // A null value removes the entry.
    private static void store(String key, String value, long expiry) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value == null) {
                editor.remove(key).remove(key + EXPIRY_SUFFIX);
            } else {
                editor.putString(key, value).putLong(key + EXPIRY_SUFFIX, expiry);
            }
            editor.apply();
        } else if (value == null) {
            MEMORY.remove(key);
            MEMORY.remove(key + EXPIRY_SUFFIX);
        } else {
            MEMORY.put(key, value);
            MEMORY.put(key + EXPIRY_SUFFIX, expiry);
        }
    }

    private static SharedPreferences prefs() {
        Context context = TUIKit.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
