package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's analytics SDK (not served by any registry): it only notes that analytics was started. */
public final class UMConfigure {

    public static boolean initialized;

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
        Log.i("UMConfigure", "analytics stand-in started");
    }
}
