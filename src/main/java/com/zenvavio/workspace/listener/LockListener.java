/*
 * Lets LockView drive its host without knowing it; ScreenLockActivity implements it.
 * UnlockCallback is a separate one-method hook for an unlock.
 */
package com.zenvavio.workspace.listener;

/**
 * What LockView asks of the screen that hosts it.
 */
public interface LockListener {
    void setLockVisibility(int visibility);

    void unlock();

    /**
     * @param brightness 0..255
     */
    void setBrightness(int brightness);

    interface UnlockCallback {
        void onUnlock();
    }
}
