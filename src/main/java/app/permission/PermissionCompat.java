/*
 * Thin wrappers over the platform: check asks about the current process's pid and uid, and request
 * does nothing below API 23.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Runtime permission check and request. */
public final class PermissionCompat {

    /** 0 (PERMISSION_GRANTED) when the app holds the permission, else -1. */
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Asks for the permissions (granted at install before API 23); the answer reaches onRequestPermissionsResult with request code 1. */
    public static void request(Activity activity, String[] permissions) {
        // Below API 23 no callback arrives at all, so callers must not wait for
        // onRequestPermissionsResult there.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, 1);
        }
    }
}
