/*
 * Shared setup for the lock-screen tests: launch builds ScreenLockActivity through its full
 * lifecycle, grabs its LockView, counts unlock callbacks and drains the main looper. Tests write
 * preferences through prefs before launch, since the views read them as they are built. The
 * helpers find views inside the lock, click and idle, read the next started activity and register
 * a launcher activity. They also create the notification listener service and post active
 * notifications to it; the service must be started before notification is called, and it is
 * destroyed after each test.
 */
package com.zenvavio.workspace.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.zenvavio.workspace.activity.ScreenLockActivity;
import com.zenvavio.workspace.keypad.os9.lock.R;
import com.zenvavio.workspace.listener.LockListener;
import com.zenvavio.workspace.noti.NotificationService;

import org.junit.After;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts ScreenLockActivity as the app does, after the test has written its settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockTestBase {
    /**
     * The Robolectric application; within a test, shadow state such as broadcasts and started
     * activities accumulates on it across launches.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ScreenLockActivity activity;
    protected LockView lock;
    /**
     * Incremented by the callback set in launch; each launch attaches a fresh callback to the new
     * LockView but does not reset this count.
     */
    protected int unlockCalls;
    private ServiceController<NotificationService> notificationService;

    /**
     * Each call returns a new editor, and callers must commit before launch for the values to be
     * seen.
     */
    protected SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(this.app).edit();
    }

    protected void launch() {
        // setup takes the activity through create, start, resume and visible, so the layout is
        // attached and measured before the helpers look up views.
        this.activity = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        this.lock = this.activity.findViewById(R.id.lock_view);
        this.lock.setUnlockCallback(new LockListener.UnlockCallback() {
            public void onUnlock() {
                unlockCalls++;
            }
        });
        // Runs the work posted during start-up that is due now.
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; idle(0)
     * runs only what is already due.
     */
    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // Searches only inside the LockView, so ids outside it give null; the cast is unchecked,
        // and a wrong T fails at the caller.
        return (T) this.lock.findViewById(id);
    }

    protected void click(int id) {
        // idle(0) lets work that the click handler posts finish before the asserts.
        view(id).performClick();
        idle(0);
    }

    /**
     * @return the action of the next activity started, or null
     */
    protected String startedAction() {
        // Takes the start out of the shadow's queue, so a second call sees the following start or
        // null.
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        return intent == null ? null : intent.getAction();
    }

    /**
     * Registers packageName + ".Main" with an ACTION_MAIN / CATEGORY_LAUNCHER filter; for example,
     * com.example.calculator gives com.example.calculator.Main.
     */
    protected void installCalculator(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            // The shadow call declares a checked exception, and wrapping it makes the test fail
            // instead.
            throw new AssertionError(e);
        }
    }

    protected NotificationService startNotificationService() {
        // Only create is run, with no bind, so the service receives only the calls a test makes on
        // it directly.
        this.notificationService = Robolectric.buildService(NotificationService.class).create();
        return this.notificationService.get();
    }

    /**
     * The service gets its instance from a static field: destroy it, so the next test starts
     * without it.
     */
    @After
    public void stopNotificationService() {
        // The field is null when the test never started the service; PswViewTest also calls this
        // inside its loop, and the null reset stops a second destroy at teardown.
        if (this.notificationService != null)
            this.notificationService.destroy();
        this.notificationService = null;
    }

    /**
     * Makes a notification active, whose content intent starts "open." + packageName. A
     * notification with the key of an earlier one comes after it.
     */
    protected StatusBarNotification notification(String packageName, int id, String title, String text) {
        Notification notification = new Notification.Builder(this.app, "lock").setContentTitle(title)
                .setContentText(text).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentIntent(PendingIntent.getActivity(this.app, id, new Intent("open." + packageName),
                        PendingIntent.FLAG_IMMUTABLE)).build();
        // Gives the package an icon, so list rows have a drawable to show.
        shadowOf(this.app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        NotificationService service = this.notificationService.get();
        // The loop keeps the last active notification whose key matches, and returns null when
        // none match.
        String key = shadowOf(service).addActiveNotification(packageName, id, notification);
        StatusBarNotification posted = null;
        for (StatusBarNotification active : service.getActiveNotifications()) {
            if (active.getKey().equals(key))
                posted = active;
        }
        return posted;
    }
}
