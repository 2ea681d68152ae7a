package downloadutil;

import android.content.Context;

// The application context the download records store opens its database with.
public class ContextHolder {

    public static Context context;
}
