package com.zenvavio.workspace.lib;

import android.content.Context;

/**
 * Stand-in for the maker's native library, which can't be had here. Its check always refuses, so
 * the lock keeps dismissing itself after five minutes.
 */
public class ZenvavioWorkspace {
    public int reflectNativeDip0(Context context) {
        return 0;
    }
}
