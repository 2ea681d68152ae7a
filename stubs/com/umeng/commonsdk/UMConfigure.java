package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's analytics SDK (not served by any registry): it only logs that analytics was started. */
public final class UMConfigure {

    /**
     * Umeng's real init uses these arguments to set up the SDK; here deviceType and pushSecret are
     * ignored and nothing is started or sent.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics stand-in started");
    }
}
