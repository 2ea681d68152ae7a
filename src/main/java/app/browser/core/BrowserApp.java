/*
 * Runs once per process, before any activity. It publishes the context as instance, which
 * BuildInfo's static initializer needs, and records the main looper's Handler and thread id in
 * AppState before other code reads them.
 */
package app.browser.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import app.browser2.AppState;

/** The application: keeps its context and the main-thread facts, and switches off X5's own log upload. */
public class BrowserApp extends Application {

    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppState.mainHandler = new Handler(getMainLooper());
        AppState.mainThreadId = Process.myTid();
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false");
        QbSdk.initTbsSettings(settings);
    }
}
