/*
 * The system creates and destroys the service, and while it lives a static field exposes it
 * through getInstance. The lock screen can then set a listener and ask for the current
 * notifications. Each posted notification, and each active one on a reload, is turned by toInfo
 * into a NotificationInfo and handed to the listener; with no listener set, notifications are
 * dropped.
 */
package com.zenvavio.workspace.noti;

import android.app.Notification;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Hands the device's notifications to the lock screen while it shows.
 */
public class NotificationService extends NotificationListenerService {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     */
    private static NotificationService instance;
    private NotificationListener listener;
    private Handler handler;

    /**
     * @return the running service, or null
     */
    public static NotificationService getInstance() {
        return instance;
    }

    public void onCreate() {
        super.onCreate();
        // Created in onCreate, so posted work runs on the thread that created the service.
        this.handler = new Handler();
        instance = this;
    }

    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    /**
     * Posted, so that the listener set right after this call gets each active notification.
     */
    public void loadActiveNotifications() {
        this.handler.post(new Runnable() {
            public void run() {
                try {
                    // Any failure while reading or passing on the active notifications is printed,
                    // and that reload ends.
                    StatusBarNotification[] active = getActiveNotifications();
                    if (active != null) {
                        for (StatusBarNotification notification : active) {
                            // Uses the posting path, so reloaded notifications reach the listener
                            // in the same way as new ones.
                            onNotificationPosted(notification);
                        }
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        });
    }

    public void onNotificationPosted(StatusBarNotification sbn) {
        // With no listener set, the notification is not kept anywhere.
        if (this.listener != null)
            this.listener.onNotification(toInfo(sbn));
    }

    private NotificationInfo toInfo(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        NotificationInfo info = new NotificationInfo();
        info.packageName = sbn.getPackageName();
        info.id = sbn.getId();
        // Extras are read as CharSequence and flattened to String, which drops any styling; a
        // missing title or text stays null.
        info.title = text(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        info.text = text(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Only the time of day is kept, in the device's 12 or 24 hour format.
        info.time = DateFormat.getTimeFormat(this).format(new Date(sbn.getPostTime()));
        info.contentIntent = notification.contentIntent;
        try {
            // A failure, such as a package that has since gone, is printed and leaves icon null.
            info.icon = getPackageManager().getApplicationIcon(info.packageName);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return info;
    }

    private static String text(CharSequence text) {
        return text == null ? null : text.toString();
    }
}
