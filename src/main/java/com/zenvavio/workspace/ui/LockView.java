/*
 * Builds a lock-screen view that pages between a password page (or a blank page when no password
 * is set) and a main page. The main page holds the slide-to-unlock text, a notification list and a
 * slide-up control panel. onFinishInflate reads the preferences, fills the page list that
 * LockPagerAdapter serves, wires the toggles, seek bars and notification list, loads the wallpaper
 * and starts a background blur. onAttachedToWindow registers the screen and music receivers, and
 * onDetachedFromWindow cancels posted runnables and frees the receivers, bitmaps and camera.
 * Leaving actions such as camera, calculator, alarm or a notification tap go through the password
 * page when a password exists; otherwise they launch at once and end in dismissLock. The pager's
 * scroll offset drives the dim colour, the alpha of the blurred wallpaper layer and the wallpaper
 * crop that WallpaperDrawable draws.
 */
package com.zenvavio.workspace.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvavio.workspace.activity.ScreenLockActivity;
import com.zenvavio.workspace.activity.Wallpaper;
import com.zenvavio.workspace.anim.TextAnimator;
import com.zenvavio.workspace.controlcenter.ControlCenterUtils;
import com.zenvavio.workspace.controlcenter.ControlLayout;
import com.zenvavio.workspace.controlcenter.SettingsPrefs;
import com.zenvavio.workspace.controlcenter.ThreeStateButton;
import com.zenvavio.workspace.controlcenter.ToggleImageButton;
import com.zenvavio.workspace.keypad.os9.lock.R;
import com.zenvavio.workspace.lib.ZenvavioWorkspace;
import com.zenvavio.workspace.listener.LockListener;
import com.zenvavio.workspace.noti.NotificationInfo;
import com.zenvavio.workspace.noti.NotificationListener;
import com.zenvavio.workspace.noti.NotificationService;
import com.zenvavio.workspace.service.ScreenLockService;
import com.zenvavio.workspace.util.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The view is its own listener for clicks, notification taps, seek bars, ringer and toggle buttons
 * and notification arrivals, so onClick and onToggle tell their sources apart by view id. Most
 * handlers and runnables read the fields set in onFinishInflate, so they only behave as intended
 * after inflation has completed.
 */
public class LockView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener,
        ThreeStateButton.ThreeStateListener, ToggleImageButton.ToggleListener, NotificationListener {
    /**
     * Static, so every LockView shares it. onFinishInflate sets it to 0, and the main page always
     * sits at index 1, so code finds both pages through these two indexes into pages.
     */
    public static int sPasswordPageIndex = 2;
    ViewPager viewPager;
    private UnlockView unlockView;
    /**
     * Read once at inflate from DeviceUtils.isDimBackground. When true, the pages get a
     * translucent black background during paging and the list and unlock text fade as the panel
     * slides up; when false, they are hidden outright while the panel is dragged.
     */
    boolean dimBackground;
    private TelephonyManager telephonyManager;
    private PowerManager powerManager;
    private boolean soundEnabled;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * The screen size stored from an earlier run, read at inflate. onSizeChanged compares against
     * it so that only a larger measured size is written back.
     */
    private int savedWidth;
    private int savedHeight;
    /**
     * Backing list for NotifyListAdapter and launchNotification. Entries are appended only inside
     * the runnable that updateNotification posts to handler, so the list is changed on the main
     * thread.
     */
    private ArrayList<NotificationInfo> notifications;
    private NotifyListAdapter notifyAdapter;
    List<View> pages;
    /**
     * True when DeviceUtils.getPasswordType returns a nonzero value. It decides whether index 0
     * holds a PswView and whether leaving actions route through it.
     */
    boolean hasPassword;
    private Vibrator vibrator;
    AudioManager audioManager;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private View backgroundView;
    View wallpaperView;
    private Bitmap wallpaperBitmap;
    /**
     * Quarter-size blurred copy of wallpaperBitmap, produced by BlurWallpaperTask and set as the
     * background of wallpaperView.
     */
    private Bitmap blurredBitmap;
    private BlurWallpaperTask blurTask;
    private boolean galleryWallpaper;
    private boolean showWallpaper;
    private Handler handler;
    /**
     * Upper bound of the black dim alpha. FadeRunnable captures it as its target, and
     * onPageScrolled scales it by the remaining scroll fraction.
     */
    private float maxDimAlpha;
    /**
     * Once true, setViewAlpha ignores every call, so the blurred layer stays at full alpha. It is
     * set when at least one notification is present.
     */
    private boolean fadeLocked;
    private FadeRunnable fadeTask;
    private TextView musicNameView;
    private LockListener lockListener;
    /**
     * Position of the tapped notification. launchNotification reads it later, which may be after
     * the password has been entered on the other page.
     */
    int selectedItem;
    private LockListener.UnlockCallback unlockCallback;
    /**
     * True while the control panel is fully open; it also blocks setViewAlpha. onPageScrolled and
     * onPageSelected clear it.
     */
    boolean slidUp;
    boolean pageAtHome;
    /**
     * Last positionOffset seen by onPageScrolled while a password exists. WallpaperDrawable.draw
     * reads it to pan the crop window.
     */
    private float pageOffset;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private TextAnimator textAnimator;
    private ScreenStateReceiver screenReceiver;
    private MusicReceiver musicReceiver;
    private Runnable statusRunnable;
    /**
     * Delay in milliseconds between call-state polls made by statusRunnable.
     */
    private long statusInterval;
    private Runnable autoLockRunnable;
    ToggleImageButton musicPlayButton;
    private Runnable musicSkipRunnable;
    /**
     * Debounce delay in milliseconds for the flashlight, Wi-Fi and Bluetooth actions. Each new tap
     * within it replaces the pending runnable.
     */
    private long toggleDelay;
    ControlLayout slidingLayout;
    /**
     * Latest Wi-Fi state requested by the toggle. wifiRunnable reads it when it finally fires, so
     * only the last request inside the debounce window is applied.
     */
    private boolean wifiChecked;
    private Runnable flashRunnable;
    /**
     * Torch state as tracked by this view. flashRunnable flips it after each setFlashlight call.
     */
    private boolean flashOn;
    private Runnable wifiRunnable;
    private Runnable bluetoothRunnable;
    private boolean bluetoothChecked;
    private ServiceConnection serviceConnection;
    private ScreenLockService lockService;
    private NotificationService notificationService;
    /**
     * Index of the selected pager page. It starts at the main page, matching setCurrentItem(1) in
     * onFinishInflate.
     */
    int currentPage = 1;

    /**
     * Both constructors set up the same fields and runnables; the context is stored last. The
     * runnables read telephonyManager, powerManager and audioManager only when they run, and
     * onFinishInflate fills those fields after construction.
     */
    public LockView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.pages = new ArrayList();
        this.handler = new Handler();
        this.maxDimAlpha = 0.5F;
        this.fadeLocked = false;
        this.slidUp = false;
        this.pageAtHome = true;
        this.pageOffset = 0.0F;
        this.screenReceiver = new ScreenStateReceiver();
        this.musicReceiver = new MusicReceiver();
        this.statusInterval = 500L;
        // Polls the call state every statusInterval. It hides the lock during a call and shows it
        // when idle, and reposts itself only while the screen is on. ScreenStateReceiver restarts
        // it on screen-on.
        this.statusRunnable = new Runnable() {
            public void run() {
                try {
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (lockListener != null)
                            lockListener.setLockVisibility(View.VISIBLE);
                    } else {
                        if (lockListener != null)
                            lockListener.setLockVisibility(View.GONE);
                    }
                    // The null check lets onDetachedFromWindow end the loop: once the field is
                    // nulled, a run already in progress does not repost.
                    if (powerManager.isScreenOn() && statusRunnable != null) {
                        handler.postDelayed(statusRunnable, statusInterval);
                    }
                } catch (Exception localException) {
                   localException.printStackTrace();
                }
            }
        };
        // Posted at most once from onFinishInflate with a 300000 ms delay. When it fires, it calls
        // lockListener.unlock unless onDetachedFromWindow removed it first.
        this.autoLockRunnable = new Runnable() {
            public void run() {
                if (lockListener != null)
                    lockListener.unlock();
            }
        };
        // Posted 3000 ms after a next or previous command so that the play button reflects whether
        // music is active once the player has reacted.
        this.musicSkipRunnable = new Runnable() {
            public void run() {
                if (musicPlayButton != null) {
                    musicPlayButton.setChecked(audioManager.isMusicActive());
                }
            }
        };
        this.toggleDelay = 500L;
        // Calls setFlashlight with the negated state before flipping the flag. The flag therefore
        // records the requested state even when setFlashlight caught an exception.
        this.flashRunnable = new Runnable() {
            public void run() {
                setFlashlight(!flashOn);
                flashOn = !flashOn;
            }
        };
        this.wifiRunnable = new Runnable() {
            public void run() {
                ControlCenterUtils.setWifiEnabled(context, wifiChecked);
            }
        };
        this.bluetoothRunnable = new Runnable() {
            public void run() {
                ControlCenterUtils.setBluetoothEnabled(bluetoothChecked);
            }
        };
        // Bound only when sound is enabled. On connect it tells the service the lock is showing,
        // and dismissLock later calls onUnlocked if the service is connected. A binder of any
        // other type is ignored, and lockService stays null.
        this.serviceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                if ((service instanceof ScreenLockService.LocalBinder)) {
                    lockService = ((ScreenLockService.LocalBinder)service).getService();
                    lockService.onLockShown();
                }
            }
        };
        this.notifications = new ArrayList();
        this.context = paramContext;
    }

    /**
     * Sets up exactly the same state as the attribute constructor, for creation from code; the two
     * bodies match field for field.
     */
    public LockView(Context paramContext) {
        super(paramContext);
        this.pages = new ArrayList();
        this.handler = new Handler();
        this.maxDimAlpha = 0.5F;
        this.fadeLocked = false;
        this.slidUp = false;
        this.pageAtHome = true;
        this.pageOffset = 0.0F;
        this.screenReceiver = new ScreenStateReceiver();
        this.musicReceiver = new MusicReceiver();
        this.statusInterval = 500L;
        this.statusRunnable = new Runnable()
        {
            public void run() {
                try {
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (lockListener != null)
                            lockListener.setLockVisibility(View.VISIBLE);
                    } else {
                        if (lockListener != null)
                            lockListener.setLockVisibility(View.GONE);
                    }
                    if (powerManager.isScreenOn() && statusRunnable != null) {
                        handler.postDelayed(statusRunnable, statusInterval);
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        };
        this.autoLockRunnable = new Runnable() {
            public void run() {
                if (lockListener != null)
                    lockListener.unlock();
            }
        };
        this.musicSkipRunnable = new Runnable()
        {
            public void run() {
                if (musicPlayButton != null) {
                    musicPlayButton.setChecked(audioManager.isMusicActive());
                }
            }
        };
        this.toggleDelay = 500L;
        this.flashRunnable = new Runnable() {
            public void run() {
                setFlashlight(!flashOn);
                flashOn = !flashOn;
            }
        };
        this.wifiRunnable = new Runnable()
        {
            public void run() {
                ControlCenterUtils.setWifiEnabled(context, wifiChecked);
            }
        };
        this.bluetoothRunnable = new Runnable()
        {
            public void run() {
                ControlCenterUtils.setBluetoothEnabled(bluetoothChecked);
            }
        };
        this.serviceConnection = new ServiceConnection()
        {
            public void onServiceDisconnected(ComponentName name) {
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                if ((service instanceof ScreenLockService.LocalBinder)) {
                    lockService = ((ScreenLockService.LocalBinder)service).getService();
                    lockService.onLockShown();
                }
            }
        };
        this.notifications = new ArrayList();
        this.context = paramContext;
    }

    /**
     * The callback fires once, in dismissLock, which then clears it.
     */
    public final void setUnlockCallback(LockListener.UnlockCallback paramUnlockCallback) {
        this.unlockCallback = paramUnlockCallback;
    }

    /**
     * The order matters here: fadeTask, powerManager and telephonyManager must exist before paging
     * or polling can start, and pages must be filled before the adapter is set. Exceptions from
     * findViewById casts are not caught here, so the layouts must supply every id with the
     * expected view type.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.fadeTask = new FadeRunnable();
        this.powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        this.telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // A nonzero password type selects the PswView layout for index 0; zero selects the blank
        // layout.
        this.hasPassword = (DeviceUtils.getPasswordType(this.context) != 0);
        this.dimBackground = DeviceUtils.isDimBackground(this.context);
        this.savedWidth = DeviceUtils.getSavedScreenWidth(this.context);
        this.savedHeight = DeviceUtils.getSavedScreenHeight(this.context);
        DeviceUtils.initialize();

        // When the key_statu_bar preference is on, the in-view notification bar is hidden and the
        // same flag is passed to setupStatusBar.
        boolean systemStatusBar = SettingsPrefs.getBoolean(context, "key_statu_bar", false);
        if(systemStatusBar){
            findViewById(R.id.notifi_view).setVisibility(GONE);
        }
        DeviceUtils.setupStatusBar(this,systemStatusBar);

        View pageOne = View.inflate(this.context, R.layout.activity_demo, null);
        // The camera shortcut is wired only when key_camera is on (the default); otherwise it is
        // hidden.
        if (SettingsPrefs.getBoolean(this.context, "key_camera", true))
            pageOne.findViewById(R.id.camera).setOnClickListener(
                    new OnClickListener() {
                        public void onClick(View paramAnonymousView) {
                            startCamera();
                        }
                    });
        else {
            pageOne.findViewById(R.id.camera).setVisibility(GONE);
        }
        // Index 0 must be inserted before index 1, because add(1, …) on an empty list throws. The
        // result is [password page, main page].
        sPasswordPageIndex = 0;
        View passwordPage;
        if (this.hasPassword) {
            passwordPage = View.inflate(this.context, R.layout.psw_view,
                    null);
            PswView localPswView = (PswView)passwordPage
                    .findViewById(R.id.psw_view);
            localPswView.setLockView(this);
        } else {
            passwordPage = View.inflate(this.context, R.layout.other, null);
        }
        this.pages.add(sPasswordPageIndex, passwordPage);
        this.pages.add(1, pageOne);
        this.viewPager = ((ViewPager)findViewById(R.id.viewpager));
        this.viewPager.setAdapter(new LockPagerAdapter());
        // The view opens on the main page. Swiping to index 0 reaches the password page; without a
        // password, that page is blank and onPageSelected dismisses the lock.
        this.viewPager.setCurrentItem(1);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        this.unlockView = ((UnlockView) pageOne
                .findViewById(R.id.unlock_view));
        this.textAnimator = new TextAnimator();
        this.unlockView.setTextColor(Color.GRAY);
        this.unlockView.setShineColor(SettingsPrefs.getInt(this.context,
                "key_text_color", Color.WHITE));
        Typeface localTypeface = DeviceUtils.getTypeface(this.context);
        this.unlockView.setTypeface(localTypeface);
        String slidingText =
                SettingsPrefs.getString(this.context, "key_sliding_text",
                        this.context.getString(R.string.slide_to_unlock));
        // The arrow prefix is added only to a non-empty text, so an empty preference leaves the
        // unlock text empty.
        if(!"".equals(slidingText)){
            slidingText = "> " + slidingText ;
        }
        // fitText receives the paint, the text and the screen width, so the text is fitted against
        // the width it will be drawn in.
        String text = DeviceUtils.fitText(this.unlockView.getPaint(),
                slidingText, DeviceUtils.getScreenWidth(this.context));
        this.unlockView.setText(text);
        this.unlockView.refresh();
        this.backgroundView = this.findViewById(R.id.backgroud);
        setupWallpaper();
        // The shine animation starts now only if the screen is already on. Otherwise
        // ScreenStateReceiver starts it on SCREEN_ON.
        if (((PowerManager)this.context
                .getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            setSlidingTextAnimation(true);
        }

        // The vibrator is fetched only when key_vibrate is on. A null vibrator makes dismissLock
        // skip the 50 ms buzz.
        if (SettingsPrefs.getBoolean(this.context, "key_vibrate", true)) {
            vibrator = ((Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE));
        }
        this.soundEnabled = SettingsPrefs.getBoolean(this.context, "key_sound", true);
        // The service is bound under soundEnabled, and onDetachedFromWindow unbinds under the same
        // flag, which keeps bind and unbind paired.
        if (soundEnabled) {
            try {
                Intent localIntent = new Intent(this.context, ScreenLockService.class);
                this.context.bindService(localIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
        }
        // When reflectNativeDip0 returns zero or less, autoLockRunnable is posted to run after
        // 300000 ms, that is five minutes.
        int timeout = new ZenvavioWorkspace().reflectNativeDip0(context);
        if (timeout <= 0) {
            this.handler.postDelayed(this.autoLockRunnable, 300000L);
        }
        this.audioManager = ((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE));
        this.musicNameView = ((TextView)pageOne.findViewById(R.id.music_name));
        pageOne.findViewById(R.id.imv_flash).setOnClickListener(this);
        pageOne.findViewById(R.id.imv_calculator).setOnClickListener(this);
        pageOne.findViewById(R.id.imv_timmer).setOnClickListener(this);
        ToggleImageButton btnWifi = (ToggleImageButton) pageOne
                .findViewById(R.id.toggle_wifi);
        btnWifi.setChecked(ControlCenterUtils.isWifiEnabled(this.context));
        ToggleImageButton bluetoothButton = (ToggleImageButton) pageOne
                .findViewById(R.id.toogle_bluetooth);
        bluetoothButton.setChecked(ControlCenterUtils.isBluetoothEnabled());
        ToggleImageButton orientationToggle = (ToggleImageButton) pageOne
                .findViewById(R.id.toogle_orientation);
        orientationToggle
                .setChecked(ControlCenterUtils.isAutoRotateEnabled(this.context));
        btnWifi.setOnToggleListener(this);
        bluetoothButton.setOnToggleListener(this);
        orientationToggle.setOnToggleListener(this);
        // Above API 23, the mode_ring view is used as a two-state ToggleImageButton (vibrate or
        // normal); at 23 and below, it is a ThreeStateButton cycling through ringer modes. The
        // layout must supply the matching class under that id, or the cast throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ToggleImageButton modeButton = (ToggleImageButton) pageOne
                    .findViewById(R.id.mode_ring);
            modeButton.setOnToggleListener(this);
            modeButton.setChecked(ControlCenterUtils
                    .isVibrateMode(this.getContext()));
        } else {
            ThreeStateButton modeButton = (ThreeStateButton) pageOne
                    .findViewById(R.id.mode_ring);
            modeButton.setOnStateChangeListener(this);
            modeButton.setState(ControlCenterUtils.getRingerMode(this
                    .getContext()));
        }
        pageOne.findViewById(R.id.music_prev).setOnClickListener(this);
        musicPlayButton = ((ToggleImageButton)pageOne.findViewById(R.id.music_play));
        musicPlayButton.setOnClickListener(this);
        pageOne.findViewById(R.id.btn_layout_slideup__next)
                .setOnClickListener(this);
        pageOne.findViewById(R.id.imv_camera).setOnClickListener(this);
        this.volumeSeekBar = ((SeekBar)pageOne.findViewById(R.id.seekbar_volumn));
        // The volume bar spans 0 to the music stream's maximum and starts at the current music
        // volume. Moving it calls onProgressChanged.
        this.volumeSeekBar
                .setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar = ((SeekBar)pageOne
                .findViewById(R.id.skb_layout_slideup_brightness));
        // Brightness runs from 0 to 255 and starts at the current value from ControlCenterUtils.
        brightnessSeekBar.setMax(255);
        this.brightnessSeekBar.setProgress(ControlCenterUtils.getBrightness(this.context));
        this.brightnessSeekBar.setOnSeekBarChangeListener(this);
        this.slidingLayout = ((ControlLayout)pageOne.findViewById(R.id.sliding_layout));
        // slideOffset runs from 0 (collapsed) to 1 (fully open). With dimBackground set, the list
        // and unlock text fade to 1 - offset; for example, an offset of 0.25 gives an alpha of
        // 0.75. At offset 1, slidUp turns true before setViewAlpha runs, so the wallpaper layer
        // keeps its last alpha while the panel is fully open.
        this.slidingLayout.setSlideListener(new ControlLayout.SlideListener()
        {
            @Override
            public void onSlide(float slideOffset) {
                if (dimBackground) {
                    LockView.this.findViewById(R.id.notify_listview).setAlpha(1.0F - slideOffset);
                    LockView.this.findViewById(R.id.unlock_view).setAlpha(1.0F - slideOffset);
                }
                if (slideOffset >= 1) {
                    if (musicPlayButton != null) {
                        musicPlayButton.setChecked(audioManager.isMusicActive());
                    }
                    slidUp = true;
                } else {
                    slidUp = false;
                }
                // pageAtHome becomes true again once the panel is back at or below zero offset;
                // onPageScrolled clears it.
                if (slidingLayout.getSlideOffset() <= 0.0F) {
                    pageAtHome = true;
                }
                // The blurred layer follows the panel offset only on the main page after the panel
                // has returned home, so an offset of 0.6 gives an alpha of 0.6.
                if ((currentPage == 1) && (pageAtHome))
                    setViewAlpha(wallpaperView, slideOffset);
            }

            @Override
            public void onSlideStateChanged(ControlLayout.SlideState slideState) {
                // While the panel is dragged, the camera shortcut is hidden, and without dimming
                // the list and unlock text are hidden. Collapsing restores them, and any other
                // state changes nothing.
                if (ControlLayout.SlideState.DRAGGING == slideState) {
                    findViewById(R.id.camera_layout).setVisibility(INVISIBLE);
                    if (!dimBackground) {
                        findViewById(R.id.notify_listview).setVisibility(INVISIBLE);
                        findViewById(R.id.unlock_view).setVisibility(INVISIBLE);
                    }
                } else if (ControlLayout.SlideState.COLLAPSED == slideState) {
                    findViewById(R.id.camera_layout).setVisibility(VISIBLE);
                    if (!dimBackground) {
                        findViewById(R.id.notify_listview).setVisibility(VISIBLE);
                        findViewById(R.id.unlock_view).setVisibility(VISIBLE);
                    }
                }
            }
        });
        // A tap on the area outside the panel collapses it.
        this.slidingLayout.setOnBackgroundClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView) {
                slidingLayout.setSlideState(ControlLayout.SlideState.COLLAPSED);
            }
        });
        // The notification service is looked up only on KitKat and later. When no instance is
        // available, the list gets no adapter and notifyAdapter stays null, which
        // ScreenStateReceiver allows for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notificationService = NotificationService.getInstance();
        }
        if (notificationService != null) {
            notificationService.loadActiveNotifications();
            this.notifyAdapter = new NotifyListAdapter(context);
            NotifyListView localNotifyListView = (NotifyListView)pageOne.findViewById(R.id.notify_listview);
            localNotifyListView.setAdapter(this.notifyAdapter);
            localNotifyListView.setOnItemClickListener(this);
            localNotifyListView.setItemClickEnabled(true);
            // Same routing as onItemClick: with a password, the position is stored and the
            // password page is asked to open the notification after entry; without one, it
            // launches at once.
            localNotifyListView.setOnNotifyClickListener(new NotifyListView.OnNotifyClickListener()
            {
                @Override
                public void onNotifyClick(int position) {
                    try {
                        selectedItem = position;
                        if (hasPassword) {
                            PswView localPswView = (PswView)pages.get(sPasswordPageIndex).findViewById(R.id.psw_view);
                            localPswView.setOpenNotification(true);
                            viewPager.setCurrentItem(sPasswordPageIndex);
                        } else {
                            launchNotification();
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            // After this call, onNotification receives arrivals. onDetachedFromWindow clears the
            // listener again.
            notificationService.setListener(this);
        }
    }

    /**
     * Registers both receivers each time the view is attached. onDetachedFromWindow unregisters
     * them; its try block logs the failure if a receiver was never registered.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter localIntentFilter1 = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY only affects the order of ordered broadcasts. The screen and
        // phone-state actions are delivered to this receiver either way.
        localIntentFilter1.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        localIntentFilter1.addAction("android.intent.action.SCREEN_ON");
        localIntentFilter1.addAction("android.intent.action.SCREEN_OFF");
        localIntentFilter1.addAction("android.intent.action.PHONE_STATE");
        this.context.registerReceiver(this.screenReceiver, localIntentFilter1);
        try {
            IntentFilter localIntentFilter2 = new IntentFilter();
            // Metadata and play-state actions from a range of music players, each with its own
            // naming. MusicReceiver reads the track title from whichever extra key the sender
            // uses.
            localIntentFilter2.addAction("com.android.music.metachanged");
            localIntentFilter2.addAction("com.android.music.playstatechanged");
            localIntentFilter2.addAction("com.android.music.playbackcomplete");
            localIntentFilter2.addAction("com.android.music.queuechanged");
            localIntentFilter2.addAction("com.nullsoft.winamp.metachanged");
            localIntentFilter2.addAction("com.amazon.mp3.metachanged");
            localIntentFilter2.addAction("com.sonyericsson.music.metachanged");
            localIntentFilter2.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            localIntentFilter2.addAction("com.andrew.apollo.metachanged");
            localIntentFilter2.addAction("com.htc.music.playstatechanged");
            localIntentFilter2.addAction("com.htc.music.playbackcomplete");
            localIntentFilter2.addAction("com.htc.music.metachanged");
            localIntentFilter2.addAction("com.miui.player.playstatechanged");
            localIntentFilter2.addAction("com.miui.player.playbackcomplete");
            localIntentFilter2.addAction("com.miui.player.metachanged");
            localIntentFilter2.addAction("com.real.IMP.playstatechanged");
            localIntentFilter2.addAction("com.real.IMP.playbackcomplete");
            localIntentFilter2.addAction("com.real.IMP.metachanged");
            localIntentFilter2.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
            localIntentFilter2.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");
            localIntentFilter2.addAction("com.sonyericsson.music.TRACK_COMPLETED");
            localIntentFilter2.addAction("com.sonyericsson.music.metachanged");
            localIntentFilter2.addAction("com.sonyericsson.music.playbackcomplete");
            localIntentFilter2.addAction("com.sonyericsson.music.playstatechanged");
            localIntentFilter2.addAction("com.rdio.android.metachanged");
            localIntentFilter2.addAction("com.rdio.android.playstatechanged");
            localIntentFilter2.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
            localIntentFilter2.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
            localIntentFilter2.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            localIntentFilter2.addAction("com.sec.android.app.music.playstatechanged");
            localIntentFilter2.addAction("com.sec.android.app.music.playbackcomplete");
            localIntentFilter2.addAction("com.sec.android.app.music.metachanged");
            localIntentFilter2.addAction("com.nullsoft.winamp.playstatechanged");
            localIntentFilter2.addAction("com.spotify.music.metadatachanged");
            localIntentFilter2.addAction("com.amazon.mp3.playstatechanged");
            localIntentFilter2.addAction("com.rhapsody.playstatechanged");
            localIntentFilter2.addAction("com.maxmpz.audioplayer.playstatechanged");
            localIntentFilter2.addAction("fm.last.android.metachanged");
            localIntentFilter2.addAction("fm.last.android.playbackpaused");
            localIntentFilter2.addAction("fm.last.android.playbackcomplete");
            localIntentFilter2.addAction("com.adam.aslfms.notify.playstatechanged");
            localIntentFilter2.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
            this.context.registerReceiver(this.musicReceiver, localIntentFilter2);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Posted runnables are removed first, so none of them runs against state released further
     * down. The whole body sits in one try, so super.onDetachedFromWindow is still reached when a
     * step throws, although the steps after the failing one are skipped.
     */
    protected void onDetachedFromWindow() {
        try {
            this.handler.removeCallbacks(this.fadeTask);
            this.handler.removeCallbacks(this.musicSkipRunnable);
            this.handler.removeCallbacks(this.autoLockRunnable);
            if (this.textAnimator != null)
                this.textAnimator.release();
            if (this.statusRunnable != null) {
                this.handler.removeCallbacks(this.statusRunnable);
                // Nulling the field also stops a poll already running, because statusRunnable
                // reposts only while the field is non-null.
                this.statusRunnable = null;
            }
            this.handler.removeCallbacks(this.flashRunnable);
            this.handler.removeCallbacks(this.wifiRunnable);
            this.handler.removeCallbacks(this.bluetoothRunnable);
            if (this.notificationService != null) {
                this.notificationService.setListener(null);
            }
            // The cancelled flag stops a FadeRunnable run that is already executing from reposting
            // itself.
            this.fadeTask.cancelled = true;
            // The drawable is detached from the view before its bitmap reference is dropped.
            Drawable localDrawable = this.backgroundView.getBackground();
            this.backgroundView.setBackgroundDrawable(null);
            if ((localDrawable instanceof LockView.WallpaperDrawable)) {
                LockView.WallpaperDrawable localWallpaperDrawable = (LockView.WallpaperDrawable)localDrawable;
                localWallpaperDrawable.release(null);
            }
            // BlurWallpaperTask reads wallpaperBitmap under the same lock.
            synchronized (this) {
                if (wallpaperBitmap != null) {
                    wallpaperBitmap.recycle();
                    wallpaperBitmap = null;
                }
            }
            // The page list is emptied, so later code that indexes pages by position throws inside
            // its own try blocks.
            this.pages.clear();
            try {
                this.context.unregisterReceiver(this.screenReceiver);
                this.context.unregisterReceiver(this.musicReceiver);
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
            // Unbinding happens only when onFinishInflate bound the service under the same flag.
            if (soundEnabled) {
                this.lockService = null;
                this.context.unbindService(this.serviceConnection);
            }
            this.unlockCallback = null;
            // The camera opened by setFlashlight stays open across toggles and is released only
            // here, together with its preview texture.
            if (camera != null) {
                this.camera.release();
                this.camera = null;
            }
            if (surfaceTexture != null) {
                this.surfaceTexture.release();
                this.surfaceTexture = null;
            }
        } catch (Exception localException3) {
            localException3.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * An exception thrown by a child during dispatch is logged, and the event is reported as not
     * handled (false).
     */
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        boolean status = false;
        try {
            status = super.dispatchTouchEvent(paramMotionEvent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return status;
    }

    /**
     * As with dispatch, an exception from the superclass handler is logged and the event reads as
     * unhandled.
     */
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        boolean status = false;
        try {
            status = super.onTouchEvent(paramMotionEvent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return status;
    }

    /**
     * dismissLock calls this listener's unlock once and then clears it.
     */
    public final void setLockListener(LockListener paramLockListener) {
        this.lockListener = paramLockListener;
    }

    /**
     * Sends the content intent of the entry at selectedItem. An index out of range or a failed
     * send is logged, and the lock is dismissed either way.
     */
    public final void launchNotification() {
        try {
            this.notifications.get(this.selectedItem).contentIntent.send();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        dismissLock();
    }

    /**
     * Steps run in this order: the unlock callback, detaching the PswView, a 50 ms vibration, the
     * service's onUnlocked, and the listener's unlock. The callback and listener are nulled after
     * use, so a repeated call skips them but still vibrates and notifies the service.
     */
    public final void dismissLock() {
        try {
            if (this.unlockCallback != null) {
                this.unlockCallback.onUnlock();
                this.unlockCallback = null;
            }
            if (this.hasPassword) {
                PswView localPswView = (PswView)pages.get(sPasswordPageIndex).findViewById(R.id.psw_view);
                localPswView.setLockView(null);
            }
            if (this.vibrator != null)
                this.vibrator.vibrate(50L);
            if (soundEnabled)
                try {
                    if (lockService != null) {
                        lockService.onUnlocked();
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            if (lockListener != null) {
                lockListener.unlock();
                lockListener = null;
            }
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
    }

    /**
     * With a password and dimming on, ScreenLockActivity is started in a new task. With a password
     * and no dimming, the PswView is flagged to open the camera after entry and the pager moves to
     * it. Without a password, the camera opens directly.
     */
    public final void startCamera() {
        if (this.hasPassword) {
            if (this.dimBackground) {
                Intent localIntent = new Intent(this.context, ScreenLockActivity.class);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                this.context.startActivity(localIntent);
            } else {
                PswView localPswView = (PswView)this.pages.get(sPasswordPageIndex).findViewById(R.id.psw_view);
                localPswView.setOpenCamera(true);
                this.viewPager.setCurrentItem(sPasswordPageIndex);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Starts the still-image camera in a new task. A failure such as a missing camera activity is
     * logged, and the lock is dismissed regardless.
     */
    public final void openCamera() {
        try {
            Intent localIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            this.context.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        dismissLock();
    }

    /**
     * Collects installed packages whose lowercased name contains "calcul", lowercased with
     * Locale.US so the match does not depend on the device locale. It tries the first match's
     * launch intent, then the second match if the first has none. For example, [x.calculator with
     * no launcher, y.calculus] launches y.calculus. With no launchable match, nothing starts, but
     * the lock is still dismissed.
     */
    public final void openCalculator() {
        PackageManager pm = this.context.getPackageManager();
        ArrayList<String> calculatorPackages = new ArrayList<>();
        try {
            List<PackageInfo> localList = pm.getInstalledPackages(0);
            Iterator<PackageInfo> localIterator = localList.iterator();
            while (localIterator.hasNext()) {
                PackageInfo localPackageInfo = localIterator.next();
                if (localPackageInfo.packageName.toLowerCase(Locale.US).contains("calcul"))
                    calculatorPackages.add(localPackageInfo.packageName);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        Intent localIntent = null;
        if (!calculatorPackages.isEmpty()) {
            localIntent = pm.getLaunchIntentForPackage(calculatorPackages.get(0));
        }
        if (localIntent == null) {
            if (calculatorPackages.size() > 1)
                localIntent = pm.getLaunchIntentForPackage(calculatorPackages.get(1));
        }
        if (localIntent != null) {
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(localIntent);
        }
        dismissLock();
    }

    /**
     * Starts the set-alarm action in a new task. Any exception is swallowed without logging, and
     * the lock is dismissed regardless.
     */
    public final void openAlarm() {
        try {
            Intent localIntent2 = new Intent(AlarmClock.ACTION_SET_ALARM);
            localIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(localIntent2);
        } catch (Exception localException1) {
        }
        dismissLock();
    }

    /**
     * Does nothing before textAnimator exists. textAnimator is created in onFinishInflate before
     * the first call.
     */
    private void setSlidingTextAnimation(boolean paramBoolean) {
        if (this.textAnimator != null) {
            if (paramBoolean) {
                this.textAnimator.start(this.unlockView);
            } else {
                this.textAnimator.stop(this.unlockView);
            }
        }
    }

    /**
     * galleryWallpaper becomes true exactly when the stored key_set_gallery string is empty, which
     * is also the result when the key is unset. The flag controls the panning crop in
     * WallpaperDrawable.
     */
    private void setupWallpaper() {
        String value = SettingsPrefs.getString(this.context, "key_set_gallery", "");
        this.galleryWallpaper = "".equals(value);
        this.wallpaperBitmap = DeviceUtils.loadWallpaper(this.context);
        WallpaperDrawable localWallpaperDrawable;
        // When DeviceUtils.loadWallpaper yields null, the first bundled wallpaper resource is
        // decoded from its raw stream instead, and the stream is closed afterwards.
        if (this.wallpaperBitmap != null) {
            localWallpaperDrawable = new WallpaperDrawable(this.wallpaperBitmap, this.context);
        } else {
            InputStream inputStream = this.getResources().openRawResource(Wallpaper.wallpaperIds[0].intValue());
            this.wallpaperBitmap = BitmapFactory.decodeStream(inputStream);
            localWallpaperDrawable = new WallpaperDrawable(this.wallpaperBitmap, this.context);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.backgroundView.setBackgroundDrawable(localWallpaperDrawable);
        this.wallpaperView = this.findViewById(R.id.iv_image);
        this.showWallpaper = true;
        if (this.showWallpaper) {
            // The blurred layer starts fully transparent; paging, the panel offset and
            // notifications raise its alpha later.
            setViewAlpha(this.wallpaperView, 0.0F);
            // The blur runs in the background because scaling and blurring a full wallpaper is too
            // slow for the main thread. onPostExecute installs the result on the main thread.
            this.blurTask = new BlurWallpaperTask();
            this.blurTask.execute();
        } else {
            this.wallpaperView.setVisibility(GONE);
        }
    }


    /**
     * A null view is ignored, and so is any call while fadeLocked or slidUp is set. This lets
     * notifications pin the layer at full alpha and keeps it still while the panel is open.
     */
    private void setViewAlpha(View paramView, float alpha) {
        if ((paramView != null) && (!this.fadeLocked) && (!this.slidUp)) {
            paramView.setAlpha(alpha);
        }
    }

    /**
     * The camera is opened lazily on first use and kept open between toggles. Turning off sets
     * flash mode off and stops the preview; turning on sets torch mode before starting the
     * preview. An exception, for example when the camera is busy, is logged and the camera state
     * is left as it was.
     */
    public final void setFlashlight(boolean flash) {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            Camera.Parameters parameters = camera.getParameters();
            if (!flash) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                // Torch mode is applied with a preview running. The preview needs a target, which
                // one SurfaceTexture with texture name 0 provides, released with the camera.
                if (surfaceTexture == null)
                    surfaceTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a password, the position is stored, PswView is told to open the notification after
     * entry, and the pager moves to the password page. Without a password, the notification
     * launches immediately.
     */
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long id) {
        try {
            selectedItem = position;
            if (hasPassword) {
                PswView localPswView = (PswView)this.pages.get(sPasswordPageIndex).findViewById(R.id.psw_view);
                localPswView.setOpenNotification(true);
                this.viewPager.setCurrentItem(sPasswordPageIndex);
            } else {
                launchNotification();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * The measured size is kept for WallpaperDrawable. Width and height are persisted only when
     * larger than the sizes read at inflate. For example, with 1080 saved, a width of 1440 is
     * written and a later 720 is not. savedWidth is not updated, so each larger size is written
     * again.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.screenWidth = w;
        this.screenHeight = h;
        if (this.screenWidth > this.savedWidth)
            SettingsPrefs.putInt(this.context, "key_screen_width", this.screenWidth);
        if (this.screenHeight > this.savedHeight)
            SettingsPrefs.putInt(this.context, "key_screen_height", this.screenHeight);
    }

    /**
     * fromUser is ignored, so programmatic progress changes also apply. Volume is set on the music
     * stream with flags 0, which shows no system volume UI, and brightness values from 0 to 255
     * are forwarded to the listener.
     */
    public void onProgressChanged(SeekBar paramSeekBar, int progress, boolean fromUser) {
        if (paramSeekBar == this.volumeSeekBar) {
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        } else if (paramSeekBar == this.brightnessSeekBar) {
            if (this.lockListener != null)
                this.lockListener.setBrightness(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar paramSeekBar) {
    }

    public void onStopTrackingTouch(SeekBar paramSeekBar) {
    }

    @Override
    public final void onStateChanged(int state) {
        int iconId = 0;
        switch (state) {
            // The silent, vibrate and normal ringer modes pick the mute, vibrate and ring icons. Any
            // other value leaves the icon unchanged.
            case AudioManager.RINGER_MODE_SILENT:
                iconId = R.drawable.mode_mute;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                iconId = R.drawable.mode_vibrate;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                iconId = R.drawable.mode_ring;
        }
        // iconId stays 0 for an unmatched state, and in that case the button keeps its current
        // image.
        if (iconId != 0) {
            // The ringer button lives on the main page, which is always at index 1 of pages.
            ThreeStateButton localThreeStateButton = (ThreeStateButton)this.pages.get(1).findViewById(R.id.mode_ring);
            localThreeStateButton.setImageResource(iconId);
        }
    }

    /**
     * Wi-Fi and Bluetooth are debounced: each toggle replaces the pending runnable. Turning Wi-Fi
     * on at 0 ms and off at 200 ms applies only off, at 700 ms. Orientation changes apply
     * immediately.
     */
    @Override
    public final void onToggle(ToggleImageButton button, boolean checked) {
        switch (button.getId()) {
            default:
                break;
            case R.id.toggle_wifi:
                this.wifiChecked = checked;
                this.handler.removeCallbacks(this.wifiRunnable);
                this.handler.postDelayed(this.wifiRunnable, this.toggleDelay);
                break;
            case R.id.toogle_bluetooth:
                this.bluetoothChecked = checked;
                this.handler.removeCallbacks(this.bluetoothRunnable);
                this.handler.postDelayed(this.bluetoothRunnable, this.toggleDelay);
                break;
            // Checked sets the vibrate ringer mode and unchecked the normal one. Nothing changes
            // while isRingerChangeBlocked reports true.
            case R.id.mode_ring:
                try {
                    if (!ControlCenterUtils.isRingerChangeBlocked(this.context)) {
                        int ringerMode = checked ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL;
                        ControlCenterUtils.setRingerMode(this.context, ringerMode);
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
                break;
            case R.id.toogle_orientation:
                ControlCenterUtils.setAutoRotate(this.context, checked);
        }
    }

    /**
     * Flashlight taps are debounced the same way. Because flashRunnable flips relative to flashOn,
     * two taps within 500 ms give one flip, not two.
     */
    public void onClick(View paramView) {
        String status;
        switch (paramView.getId()) {
            default:
                break;
            case R.id.imv_flash:
                handler.removeCallbacks(flashRunnable);
                handler.postDelayed(flashRunnable, toggleDelay);
                break;
            case R.id.imv_timmer:
                // With a password, the alarm is queued on the PswView, the panel collapses so the
                // password page is visible, and the pager moves there. Without one, the alarm
                // opens directly.
                if (hasPassword) {
                    PswView localPswView2 = (PswView)this.pages.get(sPasswordPageIndex).findViewById(R.id.psw_view);
                    localPswView2.setOpenAlarm(true);
                    this.slidingLayout.setSlideState(ControlLayout.SlideState.COLLAPSED);
                    this.viewPager.setCurrentItem(sPasswordPageIndex);
                } else {
                    openAlarm();
                }
                break;
            case R.id.imv_calculator:
                if (hasPassword) {
                    PswView localPswView1 = (PswView)this.pages.get(sPasswordPageIndex).findViewById(R.id.psw_view);
                    localPswView1.setOpenCalculator(true);
                    this.slidingLayout.setSlideState(ControlLayout.SlideState.COLLAPSED);
                    this.viewPager.setCurrentItem(sPasswordPageIndex);
                } else {
                    openCalculator();
                }
                break;
            case R.id.imv_camera:
                startCamera();
                break;
            // Sends pause while music is active and play otherwise. The button's checked state is
            // left for the music broadcasts and musicSkipRunnable to correct.
            case R.id.music_play:
                if (audioManager.isMusicActive()) {
                    status = "pause";
                } else {
                    status = "play";
                }
                SettingsPrefs.sendMusicCommand(context, status);
                break;
            // After a skip, the play button is re-synced 3000 ms later. The removal beforehand
            // keeps repeated skips to a single pending check.
            case R.id.btn_layout_slideup__next:
                SettingsPrefs.sendMusicCommand(context, "next");
                handler.removeCallbacks(musicSkipRunnable);
                handler.postDelayed(musicSkipRunnable, 3000L);
                break;
            case R.id.music_prev:
                SettingsPrefs.sendMusicCommand(context, "previous");
                handler.removeCallbacks(musicSkipRunnable);
                handler.postDelayed(musicSkipRunnable, 3000L);
        }
    }

    /**
     * Matches existing entries by package only. A known package whose text differs, with both
     * texts non-null, is sent as an update; an unknown package is appended. The update step also
     * matches on id, so the text changes only in an entry with the same package and id. For a
     * known package with equal or null text, only the incoming object's icon is cleared, and it is
     * never added.
     */
    @Override
    public final void onNotification(NotificationInfo paramNotificationInfo) {
        try {
            // true until a notification of the same package is found
            boolean isNew = true;
            boolean updated = false;
            Iterator<NotificationInfo> localIterator = this.notifications.iterator();
            while (localIterator.hasNext()) {
                NotificationInfo localNotificationInfo = localIterator.next();
                if (paramNotificationInfo.packageName.equals(localNotificationInfo.packageName)) {
                    isNew = false;
                    if ((paramNotificationInfo.text != null) && (localNotificationInfo.text != null) && (!paramNotificationInfo.text.equals(localNotificationInfo.text))) {
                        this.notifyAdapter.updateNotification(paramNotificationInfo, false);
                        updated = true;
                    }
                    break;
                }
            }
            if (isNew) {
                this.notifyAdapter.updateNotification(paramNotificationInfo, true);
            } else if (!updated) {
                paramNotificationInfo.icon = null;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Serves the pages list directly through the older View-based overloads. Each page view is
     * both the view added to the pager and the key that isViewFromObject compares by identity.
     */
    final class LockPagerAdapter extends PagerAdapter
    {
        private LockPagerAdapter() {
        }

        /**
         * Removes the page at that index from the pager. The view stays in pages, so
         * instantiateItem can add it back later.
         */
        public final void destroyItem(View paramView, int paramInt, Object paramObject) {
            ((ViewPager)paramView).removeView(LockView.this.pages.get(paramInt));
        }

        public final int getCount() {
            return LockView.this.pages.size();
        }

        /**
         * Adding at child index 0 places the page first among the pager's children. The pager
         * positions pages by their adapter index, not by child order.
         */
        public final Object instantiateItem(View paramView, int paramInt) {
            ((ViewPager)paramView).addView(LockView.this.pages.get(paramInt), 0);
            return LockView.this.pages.get(paramInt);
        }

        public final boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }
    }

    /**
     * Blurs a downscaled copy of the wallpaper off the main thread and hands it to wallpaperView
     * when done. It shares wallpaperBitmap with onDetachedFromWindow through the LockView lock.
     */
    final class BlurWallpaperTask extends AsyncTask<Void,Void,Void>
    {
        private BlurWallpaperTask() {
        }

        /**
         * Runs on the main thread. The blurred bitmap becomes the background of wallpaperView,
         * whose alpha is managed elsewhere. If notifications already exist, the layer is shown
         * fully and pinned through fadeLocked.
         */
        protected final void onPostExecute(Void paramVoid)
        {
            if (LockView.this.blurredBitmap != null) {
                LockView.this.wallpaperView.setBackgroundDrawable(new LockView.WallpaperDrawable(LockView.this.blurredBitmap, LockView.this.context));
                if ((LockView.this.showWallpaper) && (LockView.this.notifications.size() > 0)) {
                    setViewAlpha(LockView.this.wallpaperView, 1.0F);
                    LockView.this.fadeLocked = true;
                }
            }
            super.onPostExecute(paramVoid);
        }

        /**
         * Scales the wallpaper to a quarter of each side before blurring; for example, 1080x1920
         * becomes 270x480, which makes the blur cheaper. A side under 4 pixels gives a width or
         * height of 0, which createScaledBitmap rejects with an exception that is logged. The
         * scaled copy is recycled after blurring unless createScaledBitmap returned the source
         * itself.
         */
        private Void blurWallpaper() {
            try {
                // onDetachedFromWindow recycles wallpaperBitmap under the same lock.
                synchronized (LockView.this) {
                    if (LockView.this.wallpaperBitmap != null) {
                        Bitmap localBitmap = Bitmap.createScaledBitmap(LockView.this.wallpaperBitmap, LockView.this.wallpaperBitmap.getWidth() / 4, LockView.this.wallpaperBitmap.getHeight() / 4, true);
                        LockView.this.blurredBitmap = DeviceUtils.blur(localBitmap, LockView.this.context);
                        if (localBitmap != LockView.this.wallpaperBitmap)
                            localBitmap.recycle();
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return blurWallpaper();
        }
    }

    /**
     * Eases the black dim up toward targetAlpha in steps of 0.05 every 10 ms. Starting from 0 with
     * a target of 0.5, that is 10 steps, about 100 ms. Paging sets alpha and cancelled so that a
     * fade resumes from the value the scroll reached.
     */
    final class FadeRunnable
            implements Runnable
    {
        public float alpha;
        public boolean cancelled = false;

        /**
         * The target is captured once, when onFinishInflate creates the runnable, so later changes
         * to maxDimAlpha do not reach it.
         */
        private float targetAlpha = LockView.this.maxDimAlpha;

        private FadeRunnable() {
        }

        public final void run() {
            if ((!this.cancelled) && (this.alpha < this.targetAlpha)) {
                this.alpha += 0.05F;
                // Clamping absorbs floating-point drift, so the last step lands exactly on the
                // target and the loop below ends.
                if (this.alpha >= this.targetAlpha)
                    this.alpha = this.targetAlpha;
                if (LockView.this.dimBackground) {
                    // For example, an alpha of 0.5 gives (int)(127.5) = 127 as the colour alpha.
                    // The same colour goes onto the password page and the main page background.
                    int color = Color.argb((int)(255.0F * this.alpha), 0, 0, 0);
                    LockView.this.pages.get(LockView.sPasswordPageIndex).findViewById(R.id.psw_view).setBackgroundColor(color);
                    LockView.this.pages.get(1).findViewById(R.id.main_bg).setBackgroundColor(color);
                }
            }
            // The runnable reposts itself until it is cancelled or reaches the target.
            if ((!this.cancelled) && (this.alpha < this.targetAlpha))
                LockView.this.handler.postDelayed(this, 10L);
        }
    }

    final class PageChangeListener
            implements ViewPager.OnPageChangeListener
    {
        private PageChangeListener() {
        }

        public final void onPageScrollStateChanged(int paramInt) {
        }

        /**
         * Any scroll collapses an open control panel first and clears the slidUp and pageAtHome
         * flags.
         */
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (slidingLayout.getSlideOffset() > 0.0F) {
                slidUp = false;
                pageAtHome = false;
                slidingLayout.setSlideState(ControlLayout.SlideState.COLLAPSED);
            }
            try {
                // Dimming and the wallpaper offset follow the scroll only when a password page
                // exists.
                if (hasPassword) {
                   pageOffset = positionOffset;
                    // The dim shrinks linearly with the scroll offset. With positionOffset = 0.4, the
                    // dim is 0.5 * 0.6 = 0.3, which gives a colour alpha of 76.
                    float remaining = 1.0F - Math.abs(positionOffset);
                    float dimAlpha = maxDimAlpha * remaining;
                    // followsFinger covers a drag that starts from the password page
                    // (0 < positionOffset < 1), or a full offset reached from the main page. Here the
                    // dim follows the finger directly.
                    boolean followsFinger = (position == sPasswordPageIndex) && (positionOffset > 0.0F) && (positionOffset < 1.0F) || ((currentPage == 1) && (positionOffset == 1.0F));
                    boolean fullyScrolled = (position == sPasswordPageIndex) && (positionOffset >= 1.0F);
                    int colorAlpha = (int) (dimAlpha * 255.0F);
                    int dimColor = Color.argb(colorAlpha, 0, 0, 0);
                    // While the finger drives the scroll, the fade is cancelled and takes over the
                    // current dim value, so a later fade continues from there rather than from 0.
                    if (followsFinger) {
                        if (dimBackground) {
                            pages.get(sPasswordPageIndex).findViewById(R.id.psw_view).setBackgroundColor(dimColor);
                            pages.get(1).findViewById(R.id.main_bg).setBackgroundColor(dimColor);
                        }
                        fadeTask.cancelled = true;
                        fadeTask.alpha = dimAlpha;
                        // The blurred layer shows the inverse of the offset; for example, an
                        // offset of 0.4 gives an alpha of 0.6, subject to the setViewAlpha gate.
                        if(showWallpaper)
                        setViewAlpha(wallpaperView, 1.0F - positionOffset);
                    } else if (fullyScrolled) {
                        // Restarts the fade from fadeTask.alpha toward the target. Removing the
                        // pending run first avoids two chains running at once.
                        handler.removeCallbacks(fadeTask);
                        fadeTask.cancelled = false;
                        handler.postDelayed(fadeTask, 10L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Landing on index 0 without a password dismisses the lock, which makes the blank page
         * work as swipe-to-unlock. Landing elsewhere resets the PswView and clears its pending
         * notification. Afterwards, slidUp is cleared and currentPage records the position for
         * onSlide and WallpaperDrawable.draw.
         */
        public final void onPageSelected(int position) {
            try {
                if (position == sPasswordPageIndex) {
                    if (!hasPassword)
                        dismissLock();
                } else if (position != sPasswordPageIndex) {
                    ((PswView)pages.get(sPasswordPageIndex).findViewById(R.id.psw_view)).reset();
                    ((PswView)pages.get(sPasswordPageIndex).findViewById(R.id.psw_view)).setOpenNotification(false);
                }
                slidUp = false;
                currentPage = position;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    final class ScreenStateReceiver extends BroadcastReceiver
    {
        private ScreenStateReceiver() {
        }

        /**
         * SCREEN_ON refreshes a non-empty notification list and restarts the shine. Below Android
         * O, it also restarts call-state polling, but only while a listener is set and polling has
         * not been torn down. SCREEN_OFF stops the shine. PHONE_STATE hides the lock during a call
         * and shows it when idle, or when reading the state fails.
         */
        public final void onReceive(Context paramContext, Intent paramIntent) {
            try {
                String action = paramIntent.getAction();
                if ("android.intent.action.SCREEN_ON".equals(action)) {
                    if ((LockView.this.notifyAdapter != null) && (LockView.this.notifyAdapter.getCount() > 0)) {
                        LockView.this.notifyAdapter.notifyDataSetInvalidated();
                    }
                    LockView.this.setSlidingTextAnimation(true);
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && (LockView.this.lockListener != null) && (LockView.this.statusRunnable != null))
                        LockView.this.handler.postDelayed(LockView.this.statusRunnable, LockView.this.statusInterval);
                } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    LockView.this.setSlidingTextAnimation(false);
                } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                    try {
                        TelephonyManager localTelephonyManager = (TelephonyManager)LockView.this.context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (localTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                            if (LockView.this.lockListener != null)
                                LockView.this.lockListener.setLockVisibility(View.VISIBLE);
                        } else if (LockView.this.lockListener != null) {
                            LockView.this.lockListener.setLockVisibility(View.GONE);
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                        if (LockView.this.lockListener != null)
                            LockView.this.lockListener.setLockVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
        }
    }

    final class MusicReceiver extends BroadcastReceiver
    {
        private MusicReceiver() {
        }

        /**
         * The title is taken from the first present extra among "track", "TRACK_NAME" and the
         * third key, in that order; an intent carrying both "track" and "TRACK_NAME" uses "track".
         * Intents without any of these leave the shown title unchanged.
         */
        public final void onReceive(Context paramContext, Intent paramIntent) {
            try {
                String track = null;
                if (paramIntent.hasExtra("track")) {
                    track = paramIntent.getStringExtra("track");
                }
                if ((track == null) && (paramIntent.hasExtra("TRACK_NAME"))) {
                    track = paramIntent.getStringExtra("TRACK_NAME");
                }
                if ((track == null) && (paramIntent.hasExtra("com.amazon.mp3.track"))) {
                    track = paramIntent.getStringExtra("com.amazon.mp3.track");
                }
                if (track != null) {
                    final String title = track;
                    // The label is updated through handler, so it is set on the thread that
                    // created the view.
                    LockView.this.handler.post(new Runnable()
                    {
                        public final void run() {
                            LockView.this.musicNameView.setText(title);
                        }
                    });
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * Rows come from LockView.notifications by position. getItem returns the boxed position rather
     * than the entry, so callers must index notifications themselves.
     */
    final class NotifyListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public NotifyListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The change is posted to handler so that the list only changes on the main thread, where
         * getView reads it. Adding appends; updating replaces the text of the first entry with the
         * same package and id, and does nothing if there is none. Once the list is non-empty, the
         * blurred layer is shown fully and pinned.
         */
        public final void updateNotification(final NotificationInfo info, final boolean add) {
            LockView.this.handler.post(new Runnable() {
                public void run() {
                    if (LockView.this.notifications != null) {
                        if (add) {
                            LockView.this.notifications.add(info);
                        } else {
                            Iterator<NotificationInfo> localIterator = LockView.this.notifications.iterator();
                            while (localIterator.hasNext()) {
                                NotificationInfo itemInfo = localIterator.next();
                                if ((!info.packageName.equals(itemInfo.packageName))
                                        || (info.id != itemInfo.id))
                                    continue;
                                itemInfo.text = info.text;
                                break;
                            }
                        }
                        NotifyListAdapter.this.notifyDataSetChanged();
                        if ((LockView.this.showWallpaper)
                                && (LockView.this.notifications.size() > 0)) {
                            setViewAlpha(LockView.this.wallpaperView, 1.0F);
                            LockView.this.fadeLocked = true;
                        }
                    }
                }
            });
        }

        public final int getCount() {
            return LockView.this.notifications.size();
        }

        public final Object getItem(int paramInt) {
            return Integer.valueOf(paramInt);
        }

        public final long getItemId(int paramInt) {
            return paramInt;
        }

        /**
         * Reuses convertView through the holder stored in its tag. If reading the entry fails, the
         * error is logged and the row keeps whatever it showed before.
         */
        public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            NotifyViewHolder localNotifyViewHolder;
            if (paramView == null) {
                paramView = inflater.inflate(R.layout.abs_notification, null);
                localNotifyViewHolder = new NotifyViewHolder();
                localNotifyViewHolder.iconView = ((ImageView)paramView.findViewById(R.id.imageView));
                localNotifyViewHolder.titleView = ((TextView)paramView.findViewById(R.id.name));
                localNotifyViewHolder.messageView = ((TextView)paramView.findViewById(R.id.msg));
                localNotifyViewHolder.timeView = ((TextView)paramView.findViewById(R.id.when));
                paramView.setTag(localNotifyViewHolder);
            } else {
                localNotifyViewHolder = (NotifyViewHolder)paramView.getTag();
            }
            try {
                NotificationInfo localNotificationInfo = LockView.this.notifications.get(paramInt);
                localNotifyViewHolder.iconView.setImageDrawable(localNotificationInfo.icon);
                localNotifyViewHolder.titleView.setText(localNotificationInfo.title);
                localNotifyViewHolder.messageView.setText(localNotificationInfo.text);
                localNotifyViewHolder.timeView.setText(localNotificationInfo.time);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            return paramView;
        }

        final class NotifyViewHolder {
            ImageView iconView;
            TextView messageView;
            TextView timeView;
            TextView titleView;
        }
    }

    /**
     * Draws the wallpaper stretched over the measured screen size. For a gallery wallpaper, it
     * shows a horizontal window of the bitmap that pans as the pager scrolls.
     */
    final class WallpaperDrawable extends Drawable
    {
        private int width;
        private int height;
        private Bitmap bmp;
        private final Paint paint;
        private Rect srcRect;
        private Rect dstRect;
        private int rightInset;
        private int leftInset;

        /**
         * The screen size is first forced to portrait, then replaced by the measured view size
         * once onSizeChanged has run. The crop window's left edge starts at 40% of the bitmap
         * width for a gallery wallpaper; with a 1000 px bitmap, the insets are 400 and 600.
         */
        private WallpaperDrawable(Bitmap paramBitmap, Context paramContext) {

            bmp = paramBitmap;
            width = DeviceUtils.getScreenWidth(paramContext);
            height = DeviceUtils.getScreenHeight(paramContext);
            if (width > height) {
                // Swaps the values without a temporary. For example, with 1920x1080: width = 3000,
                // height = 3000 - 1080 = 1920, width = 3000 - 1920 = 1080.
                width += height;
                height = width - height;
                width -= height;
            }
            if ((screenWidth > 0) && (screenHeight > 0)) {
                width = screenWidth;
                height = screenHeight;
            }
            leftInset = (int)(0.4D * paramBitmap.getWidth());
            rightInset = (int)(0.6D * paramBitmap.getWidth());
            int left = galleryWallpaper ? leftInset : 0;
            srcRect = new Rect(left, 0, paramBitmap.getWidth(), paramBitmap.getHeight());
            dstRect = new Rect(0, 0, width, height);
            paint = new Paint();
            // SRC replaces destination pixels instead of blending, which suits an opaque
            // full-screen background.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

        /**
         * With the 1000 px example, an offset of 0.5 crops from 200 to 800. Offset 0 on the main
         * page gives 400 to 1000, and on the password page 0 to 600, so the window is always 600
         * px wide. The destination follows the latest measured size.
         */
        public final void draw(Canvas paramCanvas) {
            if (galleryWallpaper) {
                if (pageOffset > 0.0F) {
                    srcRect.left = (int)(pageOffset * leftInset);
                    srcRect.right = (int)(bmp.getWidth() - leftInset * (1.0F - pageOffset));
                } else if (currentPage == 1) {
                    srcRect.left = leftInset;
                    srcRect.right = bmp.getWidth();
                } else {
                    srcRect.left = 0;
                    srcRect.right = rightInset;
                }
            }
            if ((screenHeight > 0) && (dstRect.bottom != screenHeight))
                dstRect.bottom = screenHeight;
            if ((screenWidth > 0) && (dstRect.right != screenWidth))
                dstRect.right = screenWidth;
            if (bmp != null)
                paramCanvas.drawBitmap(bmp, srcRect, dstRect, paint);
        }

        /**
         * Opaque agrees with the SRC transfer mode, which overwrites destination pixels, alpha
         * included.
         */
        public final int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        /**
         * This and the other setters below throw, so fading or tinting through the Drawable API
         * fails. Alpha changes must go through the views.
         */
        public final void setAlpha(int paramInt) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setColorFilter(ColorFilter paramColorFilter) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setDither(boolean paramBoolean) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        public final void setFilterBitmap(boolean paramBoolean) {
            throw new UnsupportedOperationException("Not supported with this drawable");
        }

        /**
         * Intrinsic and minimum sizes report the portrait-forced or measured screen size chosen in
         * the constructor.
         */
        public int getIntrinsicWidth()
        {
            return width;
        }

        public int getIntrinsicHeight()
        {
            return height;
        }

        public final int getMinimumWidth()
        {
            return width;
        }

        public final int getMinimumHeight()
        {
            return height;
        }

        /**
         * Bounds are ignored and getBounds keeps its default. The drawable sizes itself through
         * dstRect instead.
         */
        public void setBounds(int left, int top, int right, int bottom)
        {
        }

        /**
         * The argument is not read; only the drawable's own bitmap reference is dropped. The
         * wallpaper bitmap is recycled separately in onDetachedFromWindow.
         */
        public void release(Bitmap localBitmap)
        {
            this.bmp = null;
        }
    }
}
