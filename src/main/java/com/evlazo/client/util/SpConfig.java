/*
 * Wraps one SharedPreferences file behind a process-wide singleton with typed getters and putters;
 * each put opens an editor and commits synchronously, returning whether the write succeeded. The
 * file name is fixed by the first getInstance call: later calls with another name still get the
 * same object, reading the first file.
 */
package com.evlazo.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：sharedpreference管理类
 */
public class SpConfig {
    private static SpConfig spConfig = null;
    private static SharedPreferences mSharedPreference = null;

    /**
     * Context and name are used only on the first call; later calls ignore them.
     */
    public static SpConfig getInstance(Context context, String name) {
        createSpConfig(context, name);
        return spConfig;
    }

    private static void createSpConfig(Context context, String name) {
        if (spConfig == null) {
            spConfig = new SpConfig();
            // MODE_PRIVATE keeps the file accessible only to this app.
            mSharedPreference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public String getString(String key, String defValue) {
        return mSharedPreference.getString(key, defValue);
    }

    /**
     * The boxed default is unboxed for the underlying call, so a null default throws
     * NullPointerException; the same holds for the other non-String getters and for the boxed
     * values of the puts.
     */
    public Long getLong(String key, Long defValue) {
        return mSharedPreference.getLong(key, defValue);
    }

    public Float getFloat(String key, Float defValue) {
        return mSharedPreference.getFloat(key, defValue);
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        return mSharedPreference.getBoolean(key, defValue);
    }

    public Integer getInteger(String key, Integer defValue) {
        return mSharedPreference.getInt(key, defValue);
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(key, value);
        // commit writes on the calling thread and returns false if the write failed.
        return editor.commit();
    }

    public boolean putLong(String key, Long value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean putFloat(String key, Float value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean putInteger(String key, Integer value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

}
