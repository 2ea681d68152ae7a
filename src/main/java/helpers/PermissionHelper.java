package helpers;

import android.content.Context;
import android.widget.Toast;

/** Tells the user about a permission the app was refused. */
public final class PermissionHelper {

    public static void showHint(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
