/*
 * Inflates activity_lock, finds lock_view and registers itself as that view's LockListener, after
 * which the view drives the activity through the callbacks. The callbacks show or hide the view,
 * finish the activity, or change the system and window brightness.
 */
package com.zenvavio.workspace.activity;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.zenvavio.workspace.keypad.os9.lock.R;
import com.zenvavio.workspace.listener.LockListener;
import com.zenvavio.workspace.ui.LockView;

/**
 * The start: shows the LockView and does what it asks of its host.
 */
public class ScreenLockActivity extends Activity implements LockListener {
    private LockView lockView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        this.lockView = (LockView) findViewById(R.id.lock_view);
        // The listener is set only after the view is found, so the view cannot call back before
        // onCreate has wired it.
        this.lockView.setLockListener(this);
    }

    public void setLockVisibility(int visibility) {
        this.lockView.setVisibility(visibility);
    }

    public void unlock() {
        // Finishing the activity is the whole of unlocking; the lock view goes with it.
        finish();
    }

    /**
     * Writes the system brightness, which ControlCenterUtils.getBrightness reads back, and applies
     * it to this window at once.
     */
    public void setBrightness(int brightness) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Window brightness takes 0..1, so the 0..255 value is scaled: 128 becomes about 0.50.
        // This runs even when the settings write failed, so the window still changes.
        params.screenBrightness = brightness / 255f;
        getWindow().setAttributes(params);
    }
}
