/*
 * Singleton wrapper over one private SharedPreferences file, with typed getters and setters.
 * getInstance builds the instance from the application context, and builds a new one when it is
 * asked with a different application. Every write goes through apply, so each setter returns
 * before the change reaches disk.
 */
package com.velletia.aniidr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the "preference" file that ShortcutActivity also reads directly.
 */
public class Prefs {

    private static final String FILE_NAME = "preference";
    private static Prefs sInstance;

    /**
     * Kept so getInstance can tell whether the cached instance belongs to the current application.
     */
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private Prefs(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't both see no instance and each create one.
     */
    public static synchronized Prefs getInstance(Context context) {
        // One instance per application (a new application, as in a fresh process, gets its own).
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new Prefs(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return mPreferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply changes the in-memory values at once and writes the file in the background, so a
        // later read through this instance already sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
