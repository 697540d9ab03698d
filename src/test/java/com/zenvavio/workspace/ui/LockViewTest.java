/*
 * Tests the lock view's own behaviour on each launched activity: the unlock label's moving
 * gradient, swipe to unlock with vibration, tones through a bound ScreenLockService, hiding during
 * calls, track names from music broadcasts, the wallpaper and its blurred overlay, the status bar
 * choice, timed self-dismissal and the stored screen size. Preferences are written before launch,
 * and broadcasts are followed by idle so the lock's receivers run. Some checks read private
 * framework fields by reflection.
 */
package com.zenvavio.workspace.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zenvavio.workspace.keypad.os9.lock.R;
import com.zenvavio.workspace.service.ScreenLockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The lock screen's own jobs: start, swipe to unlock, sounds, calls, music name, wallpaper, bars,
 * self-dismissal and the stored size.
 */
public class LockViewTest extends LockTestBase {
    /**
     * @return where the shine band stands: it moves while the shine runs
     */
    private static float shineX(UnlockView view) {
        // Copies the gradient shader's local matrix into a fresh Matrix and returns its x
        // translation, which is where the band's position is held.
        Matrix matrix = new Matrix();
        view.getPaint().getShader().getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * The label defaults to "> slide to unlock" on page 1, and the gradient's second colour is the
     * stored text colour. After screen-off and 5000 ms the band is more than 1 pixel from where it
     * was; after screen-on and another 5000 ms it is back within 1 pixel. An empty stored text
     * gives an empty label.
     */
    @Test
    public void startShowsShiningUnlockTextThatFollowsTheScreen() throws Exception {
        prefs().putInt("key_text_color", Color.RED).commit();
        launch();
        UnlockView unlock = view(R.id.unlock_view);
        assertEquals(1, this.lock.viewPager.getCurrentItem());
        assertEquals("> slide to unlock", unlock.getText().toString());
        assertTrue(view(R.id.backgroud).getBackground() instanceof LockView.WallpaperDrawable);
        // mColorLongs is a private LinearGradient field that holds colours as packed longs; index
        // 1 is converted back to ARGB for the comparison.
        Field colors = LinearGradient.class.getDeclaredField("mColorLongs");
        colors.setAccessible(true);
        assertEquals(Color.RED, Color.toArgb(((long[]) colors.get(unlock.getPaint().getShader()))[1]));
        float running = shineX(unlock);
        this.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(5000);
        assertNotEquals(running, shineX(unlock), 1.0F);
        this.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(5000);
        assertEquals(running, shineX(unlock), 1.0F);

        prefs().putString("key_sliding_text", "").commit();
        launch();
        assertEquals("", ((TextView) view(R.id.unlock_view)).getText().toString());
    }

    /**
     * Moving the pager to page 0 vibrates for 50 ms by default and finishes the activity; with
     * key_vibrate false it still finishes but vibrates for 0 ms.
     */
    @Test
    public void swipeToPageZeroUnlocksOnceAndVibratesOnlyWhenSet() {
        launch();
        Vibrator vibrator = (Vibrator) this.app.getSystemService(Context.VIBRATOR_SERVICE);
        this.lock.viewPager.setCurrentItem(0);
        idle(0);
        assertEquals(50L, shadowOf(vibrator).getMilliseconds());
        assertTrue(this.activity.isFinishing());
        // The count is 1 after the swipe and this call together, so the callback runs once between
        // them.
        this.lock.dismissLock();
        assertEquals(1, this.unlockCalls);

        // The shadow vibrator's record is static and outlives the first launch, so it is cleared
        // before the second part.
        org.robolectric.shadows.ShadowVibrator.reset();
        prefs().putBoolean("key_vibrate", false).commit();
        launch();
        this.lock.viewPager.setCurrentItem(0);
        idle(0);
        assertTrue(this.activity.isFinishing());
        assertEquals(0L, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * With sound off, launch binds no service. With sound on, ScreenLockService's binder is
     * registered for bindService, launch binds it and one TONE_PROP_BEEP plays; dismissLock then
     * plays TONE_PROP_ACK as the second tone.
     */
    @Test
    public void soundServicePlaysLockAndUnlockTonesOnlyWhenSoundIsOn() {
        prefs().putBoolean("key_sound", false).commit();
        launch();
        assertTrue(shadowOf(this.app).getBoundServiceConnections().isEmpty());

        prefs().putBoolean("key_sound", true).commit();
        // setupService creates the service, and its onBind result is what the shadow hands to the
        // lock's bindService call.
        ScreenLockService service = Robolectric.setupService(ScreenLockService.class);
        shadowOf(this.app).setComponentNameAndServiceForBindService(
                new ComponentName(this.app, ScreenLockService.class), service.onBind(null));
        launch();
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        this.lock.dismissLock();
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(1).type());
    }

    /**
     * Each call state is set on the shadow and then announced by a phone-state broadcast: ringing
     * and off-hook set the lock to GONE, and idle makes it visible.
     */
    @Test
    public void phoneCallHidesTheLockAndIdleShowsIt() {
        launch();
        TelephonyManager telephony = (TelephonyManager) this.app.getSystemService(Context.TELEPHONY_SERVICE);
        int[] states = { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_OFFHOOK };
        int[] visibility = { View.GONE, View.VISIBLE, View.GONE };
        for (int i = 0; i < states.length; i++) {
            shadowOf(telephony).setCallState(states[i]);
            this.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            idle(0);
            assertEquals(visibility[i], this.lock.getVisibility());
        }
    }

    /**
     * Each of the extras track, TRACK_NAME and com.amazon.mp3.track sets the name through a
     * metachanged broadcast; a playstatechanged broadcast carrying only an artist leaves the last
     * name in place.
     */
    @Test
    public void musicBroadcastShowsTheTrackName() {
        launch();
        TextView name = view(R.id.music_name);
        String[] extras = { "track", "TRACK_NAME", "com.amazon.mp3.track" };
        for (String extra : extras) {
            this.app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra(extra, extra + " song"));
            idle(0);
            assertEquals(extra + " song", name.getText().toString());
        }
        this.app.sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("artist", "x"));
        idle(0);
        assertEquals("com.amazon.mp3.track song", name.getText().toString());
    }

    /**
     * @return the view's background, drawn at the view's size
     */
    private static Bitmap drawBackground(View view) {
        // The bitmap matches the view's size, so pixel coordinates line up with the view, and the
        // drawable draws into it within its own bounds.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.getBackground().draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * In native graphics mode with no stored wallpaper, the background is a flat colour, checked
     * at (10, 10). A stored file is drawn unchanged, while iv_image holds its blurred copy at
     * alpha 0, since no notification is listed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperFileIsShownWithItsBlurredCopyAsOverlay() throws Exception {
        launch();
        assertEquals(Color.rgb(0x26, 0x32, 0x38), drawBackground(view(R.id.backgroud)).getPixel(10, 10));

        // left half clear, right half white: the blurred copy is grey where they meet
        Bitmap image = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // With stride 200 and width 200, the zero-filled array writes a 200 × 400 block starting
        // at column 0.
        image.setPixels(new int[200 * 400], 0, 200, 0, 0, 200, 400);
        File file = File.createTempFile("wallpaper", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs().putString("key_set_gallery", file.getPath()).commit();
        launch();
        // 100 ms lets the file load and the blur finish before the pixels are read.
        idle(100);
        // 4 pixels right of the lock's centre, the plain background is pure white, while the
        // blurred copy must have a red value strictly between 20 and 235.
        int edge = this.lock.getWidth() / 2 + 4;
        assertEquals(Color.WHITE, drawBackground(view(R.id.backgroud)).getPixel(edge, 10));
        int grey = Color.red(drawBackground(view(R.id.iv_image)).getPixel(edge, 10));
        assertTrue("blurred edge " + grey, grey > 20 && grey < 235);
        assertEquals(0.0F, view(R.id.iv_image).getAlpha(), 0.0F);
    }

    /**
     * By default the lock shows its own notifi_view bar and asks for fullscreen; with
     * key_statu_bar true it hides that bar and leaves the system bar visible.
     */
    @Test
    public void statusBarSettingPicksTheSystemBarOrTheLocksOwn() {
        launch();
        assertEquals(View.VISIBLE, view(R.id.notifi_view).getVisibility());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, this.lock.getSystemUiVisibility());
        prefs().putBoolean("key_statu_bar", true).commit();
        launch();
        assertEquals(View.GONE, view(R.id.notifi_view).getVisibility());
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, this.lock.getSystemUiVisibility());
    }

    /**
     * After screen-off, the activity is still open at 280 s and finishing by 300 s. A lock removed
     * from its parent has not dismissed after 300 s.
     */
    @Test
    public void refusingLibraryLetsTheLockDismissItselfAfterFiveMinutes() {
        launch();
        this.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(280000);
        assertFalse(this.activity.isFinishing());
        idle(20000);
        assertTrue(this.activity.isFinishing());
        launch();
        ((android.view.ViewGroup) this.lock.getParent()).removeView(this.lock);
        idle(300000);
        assertFalse(this.activity.isFinishing());
    }

    /**
     * The first launch stores the measured width and height. Stored values larger than these, 5000
     * and 6000, are left unchanged by the next launch.
     */
    @Test
    public void measuredSizeIsStoredAndOnlyGrows() {
        launch();
        // A single SharedPreferences instance, so reads after later commits see the new values.
        android.content.SharedPreferences stored = android.preference.PreferenceManager.getDefaultSharedPreferences(this.app);
        assertEquals(this.lock.getWidth(), stored.getInt("key_screen_width", 0));
        assertEquals(this.lock.getHeight(), stored.getInt("key_screen_height", 0));
        prefs().putInt("key_screen_width", 5000).putInt("key_screen_height", 6000).commit();
        launch();
        assertEquals(5000, stored.getInt("key_screen_width", 0));
        assertEquals(6000, stored.getInt("key_screen_height", 0));
    }
}
