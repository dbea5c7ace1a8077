/*
 * Writes a ringtone uri under the caller's key into the preferences file HomeActivity names,
 * saving asynchronously through apply.
 */
package com.syviza.tools.touch.myphone.activity;

import android.content.Context;

/**
 * Keeps the chosen ringtone's uri.
 */
public class PreManager {

    public static void setRingtoneURI(String key, String uri, Context context) {
        context.getSharedPreferences(HomeActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, uri).apply();
    }
}
