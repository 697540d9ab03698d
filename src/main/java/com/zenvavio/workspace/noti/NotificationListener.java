/*
 * Gets one call for each notification that NotificationService converts, whether newly posted or
 * reloaded.
 */
package com.zenvavio.workspace.noti;

public interface NotificationListener {
    void onNotification(NotificationInfo info);
}
