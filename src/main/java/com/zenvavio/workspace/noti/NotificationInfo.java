/*
 * Plain data filled by NotificationService.toInfo; title and text may be null, and icon stays null
 * when the app's icon cannot be loaded.
 */
package com.zenvavio.workspace.noti;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

/**
 * One notification as the lock screen lists it.
 */
public class NotificationInfo {
    public String packageName;
    public int id;
    public String title;
    public String text;
    /**
     * The post time, formatted.
     */
    public String time;
    public Drawable icon;
    public PendingIntent contentIntent;
}
