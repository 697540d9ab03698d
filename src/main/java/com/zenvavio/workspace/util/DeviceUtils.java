/*
 * Static helpers for the lock screen: reads of saved settings, a display size cached in static
 * fields until initialize clears it, status bar and font set-up, text fitting, and loading and
 * blurring a gallery wallpaper. The blur runs blurRows twice over int arrays, swapping width and
 * height the second time, so the image comes back upright.
 */
package com.zenvavio.workspace.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenvavio.workspace.controlcenter.SettingsPrefs;

public class DeviceUtils {
    private static final int BLUR_RADIUS = 8;
    /**
     * 0 means not read yet; readDisplay fills both sizes at once.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * @return the number of digits of the passcode, 0 when none is set
     */
    public static int getPasswordType(Context context) {
        return SettingsPrefs.getString(context, "key_password", "").length();
    }

    public static boolean isDimBackground(Context context) {
        return SettingsPrefs.getBoolean(context, "key_dim_background", false);
    }

    public static int getSavedScreenWidth(Context context) {
        // 0 when no size was saved.
        return SettingsPrefs.getInt(context, "key_screen_width", 0);
    }

    public static int getSavedScreenHeight(Context context) {
        return SettingsPrefs.getInt(context, "key_screen_height", 0);
    }

    private static void readDisplay(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // The first call reads both sizes; they then stay as read, even after a rotation, until
        // initialize.
        if (screenWidth == 0)
            readDisplay(context);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0)
            readDisplay(context);
        return screenHeight;
    }

    /**
     * Forgets the display size, so that it is read again.
     */
    public static void initialize() {
        screenWidth = 0;
        screenHeight = 0;
    }

    /**
     * @param systemBar true: the system status bar shows; false: the view goes full screen
     */
    public static void setupStatusBar(View view, boolean systemBar) {
        // Sets this one flag and replaces any other system UI flags on the view.
        view.setSystemUiVisibility(systemBar ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static Typeface getTypeface(Context context) {
        // The context is not used; the font family is asked for by name.
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * @return as much of the start of text as fits in width
     */
    public static String fitText(Paint paint, String text, int width) {
        // breakText measures from the start and returns how many characters fit, so text that is
        // too wide is cut at the end, with no ellipsis.
        return text.substring(0, paint.breakText(text, true, width, null));
    }

    /**
     * @return the image file that key_set_gallery names, or null when it names none
     */
    public static Bitmap loadWallpaper(Context context) {
        String path = SettingsPrefs.getString(context, "key_set_gallery", "");
        // With no path saved, null comes back at once; decodeFile also gives null when the file
        // cannot be decoded.
        if ("".equals(path))
            return null;
        return BitmapFactory.decodeFile(path);
    }

    /**
     * @return a new bitmap: source under a box blur of BLUR_RADIUS, across then down
     */
    public static Bitmap blur(Bitmap source, Context context) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Two full-size buffers: pixels holds the source and, after the second pass, the result;
        // across holds the turned first pass.
        int[] pixels = new int[width * height];
        int[] across = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, across, width, height);
        // The second pass reads the turned image, whose rows are the source's columns, so width
        // and height swap.
        blurRows(across, pixels, height, width);
        // ARGB_8888 matches the packed ARGB ints that getPixels gives, whatever the source's
        // config.
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel of each row with its neighbours within BLUR_RADIUS, and writes the
     * result turned a quarter (row y of in becomes column y of out), so that a second call blurs
     * the columns and turns the image back.
     */
    private static void blurRows(int[] in, int[] out, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The window is cut short at the edges, not padded: at x 0 it spans 0..8, nine
                // pixels, while inner pixels average 17.
                int from = Math.max(0, x - BLUR_RADIUS);
                int to = Math.min(width - 1, x + BLUR_RADIUS);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int color = in[y * width + k];
                    // Alpha uses >>> so that a high alpha byte stays positive; the other channels
                    // are masked to 0..255.
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                }
                // Dividing by the real count keeps edge pixels from being darkened.
                int n = to - from + 1;
                // Integer division truncates, and each channel stays within 0..255, so the shifted
                // parts never overlap. Writing to x * height + y turns the image: in a 4 wide, 2
                // high image, pixel x 3, y 1 lands at index 7 of the 2 wide, 4 high result.
                out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
