package dispatch;

import android.os.Handler;
import android.os.Looper;

// Runs posted actions on the main thread.
public class Dispatcher {

    private static Dispatcher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public void post(Runnable action) {
        handler.post(action);
    }
}
