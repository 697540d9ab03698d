package com.zenvavio.workspace.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.zenvavio.workspace.activity.ScreenLockActivity;
import com.zenvavio.workspace.keypad.os9.lock.R;
import com.zenvavio.workspace.listener.LockListener;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts ScreenLockActivity as the app does, after the test has written its settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ScreenLockActivity activity;
    protected LockView lock;
    protected int unlockCalls;

    protected SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this.app).edit();
    }

    protected void launch() {
        this.activity = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        this.lock = this.activity.findViewById(R.id.lock_view);
        this.lock.setUnlockCallback(new LockListener.UnlockCallback() {
            public void onUnlock() {
                unlockCalls++;
            }
        });
        idle(0);
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) this.lock.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle(0);
    }

    /**
     * @return the action of the next activity started, or null
     */
    protected String startedAction() {
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        return intent == null ? null : intent.getAction();
    }

    protected void installCalculator(String packageName) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = packageName + ".Main";
        ComponentName component = new ComponentName(packageName, info.name);
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
