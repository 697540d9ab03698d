/*
 * Stateless static helpers: each call fetches its system service or content resolver afresh from
 * the Context passed in, so nothing is cached between calls. Wi-Fi, Bluetooth, auto-rotate and
 * ringer each have a read and a write; brightness has only a read here, as ScreenLockActivity
 * writes it. ThreeStateButton asks isRingerChangeBlocked before it calls setRingerMode.
 */
package com.zenvavio.workspace.controlcenter;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads and switches the system settings behind the control centre.
 */
public class ControlCenterUtils {
    private static WifiManager wifiManager(Context context) {
        // Wi-Fi is looked up on the application context, not on the Context given.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        wifiManager(context).setWifiEnabled(enabled);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, and it reads as off.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, the request is dropped.
        if (adapter == null)
            return;
        if (enabled)
            adapter.enable();
        else
            adapter.disable();
    }

    public static boolean isAutoRotateEnabled(Context context) {
        // The setting holds 1 for on; a missing value reads as 0, so auto-rotate counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setAutoRotate(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * 0 silent, 1 vibrate, 2 normal, as AudioManager numbers them.
     */
    public static int getRingerMode(Context context) {
        return audioManager(context).getRingerMode();
    }

    public static void setRingerMode(Context context, int mode) {
        audioManager(context).setRingerMode(mode);
    }

    public static boolean isVibrateMode(Context context) {
        // Only vibrate counts; silent and normal both give false.
        return getRingerMode(context) == AudioManager.RINGER_MODE_VIBRATE;
    }

    /**
     * From API 24 the ringer mode may only change while the app has Do Not Disturb access.
     */
    public static boolean isRingerChangeBlocked(Context context) {
        // Below API 24 there is no policy access to check, so the change is never reported as
        // blocked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return !manager.isNotificationPolicyAccessGranted();
    }

    /**
     * @return the system brightness, 0..255
     */
    public static int getBrightness(Context context) {
        // A missing setting reads as 0.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0);
    }
}
