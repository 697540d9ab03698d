/*
 * Thin static wrappers that look up the default SharedPreferences on every call; each getter
 * returns its default when the key is absent. putInt saves with apply, so the write to storage
 * happens later, while reads in this process see the new value at once.
 */
package com.zenvavio.workspace.controlcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class SettingsPrefs {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Asks the music player for "play", "pause", "next" or "previous".
     */
    public static void sendMusicCommand(Context context, String command) {
        // The command travels as the extra "command" on a broadcast with this action; whether a
        // player acts on it depends on which apps receive that action.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", command);
        context.sendBroadcast(intent);
    }
}
