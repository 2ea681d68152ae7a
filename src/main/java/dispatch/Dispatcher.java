package dispatch;

import app.browser2.AppState;

// Runs posted actions on the main thread.
public class Dispatcher {

    private static final Dispatcher instance = new Dispatcher();

    public static Dispatcher getInstance() {
        return instance;
    }

    public void post(Runnable action) {
        AppState.mainHandler.post(action);
    }
}
