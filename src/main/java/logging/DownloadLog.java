package logging;

import android.util.Log;

import java.util.Locale;

public class DownloadLog {

    public static void warn(Object owner, String message, Object... args) {
        Log.w(owner.getClass().getSimpleName(), String.format(Locale.ENGLISH, message, args));
    }
}
