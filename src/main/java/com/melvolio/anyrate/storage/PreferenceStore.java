/*
 * Keeps string values in one private SharedPreferences file: getValue returns null for a missing
 * key, and putValue writes synchronously through commit.
 */
package com.melvolio.anyrate.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("com.melvolio.anyrate.system",
                Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        return prefs.getString(key,null);
    }

    public void putValue(String key, String v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, v);
        editor.commit();
    }
}
