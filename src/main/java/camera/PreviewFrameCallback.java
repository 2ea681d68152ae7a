package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame (with the preview's width and height) to handler as message, then waits to be armed again. */
public final class PreviewFrameCallback implements Camera.PreviewCallback {
    private final CameraConfig config;
    public Handler handler;
    public int message;

    PreviewFrameCallback(CameraConfig config) {
        this.config = config;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = config.cameraResolution;
        if (handler != null) {
            handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            handler = null;
        }
    }
}
