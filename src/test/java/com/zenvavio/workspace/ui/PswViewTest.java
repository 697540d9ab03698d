/*
 * Tests the passcode page with key_password stored as "1234": swiping to page 0 shows the keypad,
 * typed digits fill a four-place indicator, the right code unlocks and a wrong one clears the
 * places and changes the title. Actions that need the code, namely camera, timer, calculator and a
 * notification row, first move the pager to page 0 and run only once the code is typed. The keypad
 * is driven by finding each key by its text.
 */
package com.zenvavio.workspace.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavio.workspace.activity.ScreenLockActivity;
import com.zenvavio.workspace.keypad.os9.lock.R;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The passcode page: what unlocks, what does not, and what waits for the code.
 */
public class PswViewTest extends LockTestBase {
    private void launchWithPasscode() {
        // Committed before launch, since the lock reads the code when it is built.
        prefs().putString("key_password", "1234").commit();
        launch();
    }

    /**
     * Taps the keys of the passcode page; '<' is the delete key.
     */
    private void type(String keys) {
        // Each key must match exactly one view by text or the assert fails, with '<' looking up
        // the view labelled "Delete"; idle runs once after all the keys.
        for (char key : keys.toCharArray()) {
            ArrayList<View> found = new ArrayList<View>();
            view(R.id.psw_keypad).findViewsWithText(found, key == '<' ? "Delete" : String.valueOf(key),
                    View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            found.get(0).performClick();
        }
        idle(0);
    }

    private String dots() {
        return ((TextView) view(R.id.psw_dots)).getText().toString();
    }

    /**
     * After three digits, the first three places show one mark and the fourth another, and nothing
     * unlocks. The fourth digit finishes the activity, calls the unlock callback and vibrates for
     * 50 ms.
     */
    @Test
    public void swipeShowsThePasscodePageAndTheRightCodeUnlocks() {
        launchWithPasscode();
        this.lock.viewPager.setCurrentItem(0);
        idle(0);
        assertFalse(this.activity.isFinishing());
        type("123");
        assertEquals("\u25CF\u25CF\u25CF\u25CB", dots());
        assertFalse(this.activity.isFinishing());
        type("4");
        assertTrue(this.activity.isFinishing());
        assertEquals(1, this.unlockCalls);
        assertEquals(50L, shadowOf((Vibrator) this.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void wrongCodeClearsTheDigitsAndSaysSo() {
        launchWithPasscode();
        this.lock.viewPager.setCurrentItem(0);
        // The digits are checked once the fourth is typed; a wrong set empties every place and
        // sets the title to "Wrong Passcode".
        type("1239");
        assertEquals("\u25CB\u25CB\u25CB\u25CB", dots());
        assertEquals("Wrong Passcode", ((TextView) view(R.id.psw_title)).getText().toString());
        assertFalse(this.activity.isFinishing());
        // The sequence is 1, 2, 9, delete, 3, 4: delete removes the 9, which leaves 1234.
        type("129<34");
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void leavingThePasscodePageClearsTheDigits() {
        launchWithPasscode();
        this.lock.viewPager.setCurrentItem(0);
        type("12");
        // Returning to page 1 empties the places.
        this.lock.viewPager.setCurrentItem(1);
        idle(0);
        assertEquals("\u25CB\u25CB\u25CB\u25CB", dots());
    }

    /**
     * Each of camera, timer, calculator and a notification row moves the pager to page 0 and
     * starts nothing; typing 1234 then starts the matching intent and finishes the activity.
     */
    @Test
    public void whatWaitsForTheCodeRunsAfterIt() {
        installCalculator("com.example.calculator");
        int[] buttons = { R.id.camera, R.id.imv_timmer, R.id.imv_calculator, R.id.notify_listview };
        String[] started = { MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, AlarmClock.ACTION_SET_ALARM,
                Intent.ACTION_MAIN, "open.com.example.chat" };
        for (int i = 0; i < buttons.length; i++) {
            // The service and notification are set up again on each pass because
            // stopNotificationService at the end of the pass destroys the service.
            startNotificationService();
            notification("com.example.chat", 1, "Ann", "hello");
            launchWithPasscode();
            // The list is driven by performItemClick on its first child, not by performClick.
            if (buttons[i] == R.id.notify_listview) {
                ListView list = view(R.id.notify_listview);
                list.performItemClick(list.getChildAt(0), 0, 0);
            } else {
                click(buttons[i]);
            }
            idle(0);
            assertEquals(0, this.lock.viewPager.getCurrentItem());
            assertNull(startedAction());
            type("1234");
            assertEquals(started[i], startedAction());
            assertTrue(this.activity.isFinishing());
            stopNotificationService();
        }
    }

    /**
     * In dim mode, the camera button starts ScreenLockActivity itself, and the pager stays on page
     * 1.
     */
    @Test
    public void dimModeCameraStartsTheLockActivity() {
        prefs().putBoolean("key_dim_background", true).commit();
        launchWithPasscode();
        click(R.id.camera);
        Intent intent = shadowOf(this.app).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, this.lock.viewPager.getCurrentItem());
    }

    /**
     * Dragging 80% of the width toward the passcode page colours psw_view and main_bg with the
     * same colour, whose alpha is above 0 and at most 127; dragging back by 60% leaves psw_view
     * with a lower alpha.
     */
    @Test
    public void dimModeDarkensThePagesWhileScrollingToThePasscodePage() {
        prefs().putBoolean("key_dim_background", true).commit();
        launchWithPasscode();
        this.lock.viewPager.beginFakeDrag();
        this.lock.viewPager.fakeDragBy(this.lock.viewPager.getWidth() * 0.8F);
        int dim = ((ColorDrawable) view(R.id.psw_view).getBackground()).getColor();
        assertTrue(Color.alpha(dim) > 0 && Color.alpha(dim) <= 127);
        assertEquals(dim, ((ColorDrawable) view(R.id.main_bg).getBackground()).getColor());
        this.lock.viewPager.fakeDragBy(-this.lock.viewPager.getWidth() * 0.6F);
        assertTrue(Color.alpha(((ColorDrawable) view(R.id.psw_view).getBackground()).getColor()) < Color.alpha(dim));
    }
}
