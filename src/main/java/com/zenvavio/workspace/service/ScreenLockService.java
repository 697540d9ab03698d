/*
 * A bound, in-process service: onBind hands out a LocalBinder whose getService returns the service
 * itself, so a client calls onLockShown and onUnlocked directly. One ToneGenerator on the system
 * stream lives from onCreate to onDestroy.
 */
package com.zenvavio.workspace.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Binder;
import android.os.IBinder;

/**
 * Plays the lock and unlock sounds for a LockView bound to it.
 */
public class ScreenLockService extends Service {
    private static final int TONE_LENGTH = 150;
    private final IBinder binder = new LocalBinder();
    private ToneGenerator toneGenerator;

    public void onCreate() {
        super.onCreate();
        // The generator made here is released in onDestroy; the tone methods must not run after
        // that.
        this.toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
    }

    public void onDestroy() {
        this.toneGenerator.release();
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public void onLockShown() {
        // TONE_LENGTH is in milliseconds, so each tone lasts 150 ms.
        this.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, TONE_LENGTH);
    }

    public void onUnlocked() {
        this.toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, TONE_LENGTH);
    }

    public class LocalBinder extends Binder {
        public ScreenLockService getService() {
            return ScreenLockService.this;
        }
    }
}
