/*
 * versionCode is read once, when the class first loads, from the package manager.
 * BrowserApp.instance must be set by then or the initializer throws; an unknown package name gives
 * 0.
 */
package app.info;

import android.content.Context;
import android.content.pm.PackageManager;

import app.browser.core.BrowserApp;

/** Facts of the build: the version code is the manifest's android:versionCode. */
public final class BuildInfo {

    public static int versionCode = readVersionCode(BrowserApp.instance);

    private BuildInfo() {
    }

    private static int readVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
