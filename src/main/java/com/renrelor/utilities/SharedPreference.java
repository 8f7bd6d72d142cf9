/*
 * Static helpers over two private SharedPreferences files. SHARED_FILE holds general values and
 * REMEMBER_FILE holds remembered values. Every method opens its file by name on each call, so no
 * setup step is needed. The static field holds whichever file was opened last. Writes use apply:
 * the in-memory value changes at once and the disk write happens in the background without
 * reporting a result. Getters return "" for strings, -1 for ints and false for booleans when a key
 * is missing, so a stored value equal to the default looks the same as an absent key.
 */
package com.renrelor.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preference is used to store and get the shared value
 */

public class SharedPreference {

    private static final String SHARED_FILE = "shared_file";
    /**
     * Reassigned by every method to the file that method uses, so its contents depend on the last
     * call made.
     */
    private static SharedPreferences sharedPreferences;
    private static final String REMEMBER_FILE = "remember_file";

    public static void setStringValue(Context context, String key, String value) {
        sharedPreferences = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply, unlike commit, returns no success flag, so a failed disk write goes unnoticed
        // here.
        editor.apply();
    }

    public static String getStringValue(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static void setIntValue(Context context, String key, int value) {
        sharedPreferences = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Reading a key that was stored with a non-int type throws ClassCastException from
     * SharedPreferences.
     */
    public static int getIntValue(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        // -1 marks a missing key, so a stored -1 cannot be told apart from no value.
        return sharedPreferences.getInt(key, -1);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sharedPreferences = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Removes every key in SHARED_FILE only; values in REMEMBER_FILE survive.
     */
    public static void clearShared(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Writes to REMEMBER_FILE, so the same key can hold separate values here and in SHARED_FILE.
     */
    public static void setRemember(Context context, String key, boolean value) {
        sharedPreferences = context.getSharedPreferences(REMEMBER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean isRemember(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(REMEMBER_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static void setRememberString(Context context, String key, String value) {
        sharedPreferences = context.getSharedPreferences(REMEMBER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getRememberString(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(REMEMBER_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Removes every key in REMEMBER_FILE and leaves SHARED_FILE untouched, the mirror image of
     * clearShared.
     */
    public static void clearRememberValue(Context context) {
        sharedPreferences = context.getSharedPreferences(REMEMBER_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
