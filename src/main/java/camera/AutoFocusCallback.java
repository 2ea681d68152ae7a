/*
 * Reports each finished focus run back to the handler once, after a fixed pause.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

/** After each focus run, sends message to handler a little later, which starts the next run. */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    private static final long INTERVAL_MS = 1500L;
    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            // The success flag travels as the message's obj, 1.5 s later. The handler is then
            // cleared, so each focus run yields at most one message until a new handler is set.
            handler.sendMessageDelayed(handler.obtainMessage(message, success), INTERVAL_MS);
            handler = null;
        }
    }
}
