/*
 * Holds the drawable ids of the wallpapers shipped in the app's resources.
 */
package com.zenvavio.workspace.activity;

import com.zenvavio.workspace.keypad.os9.lock.R;

public class Wallpaper {
    /**
     * The bundled wallpapers. LockView falls back to the first one.
     */
    public static Integer[] wallpaperIds = { R.drawable.wallpaper };
}
