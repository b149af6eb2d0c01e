/*
 * Keeps the application context so static code can read the default shared preferences; init must
 * run before getData.
 */
package com.lantatec.datetimewallpaper.util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class SharedPreferencesUtil {

    private static Context context;

    public static void init(Context context) {
        SharedPreferencesUtil.context = context.getApplicationContext();
    }

    /** Returns the value saved under key, or the default when none is saved. */
    @SuppressWarnings("deprecation")
    public static Object getData(String key, Object defaultValue) {
        // getAll() returns each value as it was stored, so callers cast the result to the saved
        // type.
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
