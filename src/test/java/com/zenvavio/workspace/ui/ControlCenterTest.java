/*
 * Drives the lock screen's control panel with real touch events and view clicks, then checks what
 * reaches the system services Robolectric shadows: wifi, Bluetooth, the rotation setting, ringer
 * mode, the camera flash, music volume, brightness and broadcast music commands. Every test writes
 * any preferences it needs before calling launch, so the activity reads them at start. The drag
 * helpers locate the panel as the layout's last child, whose top edge is where a drag must begin.
 * Clicks and taps are followed by idle so that posted work runs before the asserts.
 */
package com.zenvavio.workspace.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.zenvavio.workspace.controlcenter.ControlLayout;
import com.zenvavio.workspace.keypad.os9.lock.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The control centre: the sliding panel and each of its controls.
 */
public class ControlCenterTest extends LockTestBase {
    /**
     * Builds one single-pointer event at x 50 and the given y, with down time and event time both
     * now, and sends it through the view's dispatch so the layout's own touch handling runs; the
     * event is recycled afterwards because obtain takes it from a shared pool.
     */
    private void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags the panel's top edge by dy, then lets go. While it is dragged, the camera row, the
     * list and the unlock text hide.
     */
    private void dragPanel(ControlLayout layout, float dy) {
        // The last child is the panel itself, and 5 pixels below its top edge the press lands on
        // the panel rather than above it.
        float edge = layout.getChildAt(layout.getChildCount() - 1).getY() + 5;
        touch(layout, MotionEvent.ACTION_DOWN, edge);
        // The halfway move comes before the asserts because the hiding is checked mid-drag; the
        // final move and the up then decide whether the panel settles open or shut.
        touch(layout, MotionEvent.ACTION_MOVE, edge + dy / 2);
        assertEquals(View.INVISIBLE, view(R.id.camera_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.notify_listview).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.unlock_view).getVisibility());
        touch(layout, MotionEvent.ACTION_MOVE, edge + dy);
        touch(layout, MotionEvent.ACTION_UP, edge + dy);
    }

    /**
     * Dragging up by 60% of the panel height settles it fully open at offset 1, and a tap near the
     * top closes it and brings the camera row and unlock text back. A drag by 30% springs back to
     * 0, and a ViewPager drag while expanded also collapses the panel.
     */
    @Test
    public void panelOpensByDragAndClosesByDragTapOrPaging() {
        launch();
        ControlLayout layout = view(R.id.sliding_layout);
        int height = layout.getChildAt(layout.getChildCount() - 1).getHeight();
        // Negative dy moves upward, so a panel 500 pixels tall is dragged 300 pixels.
        dragPanel(layout, -height * 0.6F);
        assertEquals(1.0F, layout.getSlideOffset(), 0.0F);
        // y 10 is near the top of the layout, outside the open panel.
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        touch(layout, MotionEvent.ACTION_UP, 10);
        assertEquals(0.0F, layout.getSlideOffset(), 0.0F);
        assertEquals(View.VISIBLE, view(R.id.camera_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.unlock_view).getVisibility());

        dragPanel(layout, -height * 0.6F);
        dragPanel(layout, height * 0.6F);
        assertEquals(0.0F, layout.getSlideOffset(), 0.0F);
        assertEquals(View.VISIBLE, view(R.id.notify_listview).getVisibility());

        // A 30% drag falls short of opening, so the offset returns to 0.
        dragPanel(layout, -height * 0.3F);
        assertEquals(0.0F, layout.getSlideOffset(), 0.0F);
        // The state is set directly rather than dragged, so only the pager's effect is tested:
        // fakeDragBy(40) shifts the page and the panel must drop back to offset 0.
        layout.setSlideState(ControlLayout.SlideState.EXPANDED);
        this.lock.viewPager.beginFakeDrag();
        this.lock.viewPager.fakeDragBy(40);
        assertEquals(0.0F, layout.getSlideOffset(), 0.0F);
    }

    /**
     * With key_dim_background on, a partial drag keeps the unlock text visible and instead fades
     * it and the list to 1 minus the slide offset; for example, offset 0.25 gives alpha 0.75.
     */
    @Test
    public void dimModeFadesTheListAndTextWithThePanel() {
        prefs().putBoolean("key_dim_background", true).commit();
        launch();
        ControlLayout layout = view(R.id.sliding_layout);
        float edge = layout.getChildAt(layout.getChildCount() - 1).getY() + 5;
        touch(layout, MotionEvent.ACTION_DOWN, edge);
        // No ACTION_UP is sent, so the panel stays mid-slide and the offset must lie strictly
        // between 0 and 1.
        touch(layout, MotionEvent.ACTION_MOVE, edge - 100);
        assertEquals(View.VISIBLE, view(R.id.unlock_view).getVisibility());
        assertEquals(1.0F - layout.getSlideOffset(), view(R.id.notify_listview).getAlpha(), 0.001F);
        assertEquals(1.0F - layout.getSlideOffset(), view(R.id.unlock_view).getAlpha(), 0.001F);
        assertTrue(layout.getSlideOffset() > 0.0F && layout.getSlideOffset() < 1.0F);
    }

    /**
     * Each toggle is tapped three times with 300 ms gaps, and neither state has changed 900 ms in;
     * 200 ms later both have flipped once, ending opposite their starting state.
     */
    @Test
    public void wifiAndBluetoothSwitchOnceAfterTheLastTap() {
        launch();
        WifiManager wifi = (WifiManager) this.app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean wifiBefore = wifi.isWifiEnabled();
        boolean bluetoothBefore = bluetooth.isEnabled();
        for (int tap = 0; tap < 3; tap++) {
            click(R.id.toggle_wifi);
            click(R.id.toogle_bluetooth);
            // 300 ms is shorter than the wait before switching, so each new tap comes before any
            // switch has run.
            idle(300);
        }
        assertEquals(wifiBefore, wifi.isWifiEnabled());
        assertEquals(bluetoothBefore, bluetooth.isEnabled());
        idle(200);
        assertEquals(!wifiBefore, wifi.isWifiEnabled());
        assertEquals(!bluetoothBefore, bluetooth.isEnabled());
    }

    /**
     * ACCELEROMETER_ROTATION is read with default 0, so the first tap must write 1 and the second
     * must write 0.
     */
    @Test
    public void rotationToggleSwitchesAutoRotate() {
        launch();
        click(R.id.toogle_orientation);
        assertEquals(1, Settings.System.getInt(this.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        click(R.id.toogle_orientation);
        assertEquals(0, Settings.System.getInt(this.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }

    /**
     * Access is granted before launch; with it the toggle alternates between vibrate and normal,
     * and once access is revoked a tap leaves the mode at normal.
     */
    @Test
    public void ringerToggleSetsVibrateOrRingOnlyWithDoNotDisturbAccess() {
        AudioManager audio = (AudioManager) this.app.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = (NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        launch();
        click(R.id.mode_ring);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        click(R.id.mode_ring);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        click(R.id.mode_ring);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /**
     * Each tap is followed by 500 ms of looper time before the flash mode is read from the camera
     * the lock holds.
     */
    @Test
    public void flashlightTurnsTheTorchOnThenOff() throws Exception {
        launch();
        click(R.id.imv_flash);
        idle(500);
        // The private field is read by name through reflection, so renaming it in LockView breaks
        // this test.
        Field field = LockView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(this.lock);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        click(R.id.imv_flash);
        idle(500);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    /**
     * Brightness is set to 100 before launch, so the slider must start at 100; moving it to 204
     * writes the setting and sets the window brightness to 204 / 255 = 0.8.
     */
    @Test
    public void slidersSetMusicVolumeAndSystemBrightness() {
        Settings.System.putInt(this.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        launch();
        AudioManager audio = (AudioManager) this.app.getSystemService(Context.AUDIO_SERVICE);
        ((SeekBar) view(R.id.seekbar_volumn)).setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar brightness = view(R.id.skb_layout_slideup_brightness);
        assertEquals(100, brightness.getProgress());
        brightness.setProgress(204);
        assertEquals(204, Settings.System.getInt(this.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(0.8F, this.activity.getWindow().getAttributes().screenBrightness, 0.001F);
    }

    /**
     * Returns the command extra of the newest broadcast and fails unless its action is the music
     * service command; with no broadcast at all, get(-1) throws.
     */
    private String lastMusicCommand() {
        List<Intent> sent = shadowOf(this.app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.android.music.musicservicecommand", last.getAction());
        return last.getStringExtra("command");
    }

    /**
     * Play sends "play" while music is inactive and "pause" once the shadow reports it active;
     * previous and next send their own commands. The play button's selected state stays false
     * until 3000 ms after the last press, when it reflects the now-active music.
     */
    @Test
    public void musicButtonsSendTheirCommandsAndRereadThePlayState() {
        launch();
        AudioManager audio = (AudioManager) this.app.getSystemService(Context.AUDIO_SERVICE);
        click(R.id.music_play);
        assertEquals("play", lastMusicCommand());
        shadowOf(audio).setIsMusicActive(true);
        click(R.id.music_play);
        assertEquals("pause", lastMusicCommand());
        click(R.id.music_prev);
        assertEquals("previous", lastMusicCommand());
        click(R.id.btn_layout_slideup__next);
        assertEquals("next", lastMusicCommand());
        assertFalse(view(R.id.music_play).isSelected());
        // At 2900 ms the state is still false, and another 100 ms turns it true, which pins the
        // delay at 3000 ms.
        idle(2900);
        assertFalse(view(R.id.music_play).isSelected());
        idle(100);
        assertTrue(view(R.id.music_play).isSelected());
    }

    /**
     * With key_camera false, the camera button is gone. With no calculator installed, a calculator
     * tap starts nothing but still closes the activity; once a launcher activity exists, timer,
     * calculator and camera each start their intent and close the lock.
     */
    @Test
    public void withoutPasscodeButtonsOpenTheirScreensAndDismiss() {
        prefs().putBoolean("key_camera", false).commit();
        launch();
        assertEquals(View.GONE, view(R.id.camera).getVisibility());
        click(R.id.imv_calculator);
        assertNull(startedAction());
        assertTrue(this.activity.isFinishing());

        // Registers a MAIN/LAUNCHER activity so a calculator can be found, and the loop relaunches
        // for each button because the previous activity finished.
        installCalculator("com.example.calculator");
        int[] buttons = { R.id.imv_timmer, R.id.imv_calculator, R.id.imv_camera };
        // started[i] is the action expected from buttons[i].
        String[] started = { AlarmClock.ACTION_SET_ALARM, Intent.ACTION_MAIN, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA };
        for (int i = 0; i < buttons.length; i++) {
            launch();
            click(buttons[i]);
            assertEquals(started[i], startedAction());
            assertTrue(this.activity.isFinishing());
        }
    }
}
