// Stand-in for the FastSave library: key-value settings kept in one SharedPreferences file.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave {

    private static final String PREFS_NAME = "fast_save";

    private static FastSave instance;

    private final SharedPreferences prefs;

    private FastSave(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context);
    }

    /** init(Context) must have run first, normally from the Application. */
    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(Context) was not called.");
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * This stub can save strings but has no way to read them back, while FastSave also offers
     * getString.
     */
    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
