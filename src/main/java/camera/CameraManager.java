/*
 * Keeps one process-wide camera helper. init creates the instance from a Context, openDriver opens
 * the default camera onto a surface, and stopPreview and closeDriver undo that in turn. The frame
 * and focus callbacks are created once and given a handler for each request. stopPreview clears
 * those handlers so late frames or focus results go nowhere. getFramingRect gives the screen area
 * to scan.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The scanner's camera: opened on the preview surface, its frame and focus callbacks, and the scan area. */
public final class CameraManager {
    /**
     * Null until init runs, and each init replaces the earlier instance.
     */
    public static CameraManager instance;
    public final CameraConfig cameraConfig;
    public final PreviewFrameCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    // A one-shot callback delivers a single frame each time it is set.
    public final boolean oneShot = true;
    public Camera camera;
    /**
     * stopPreview does nothing unless this is true.
     */
    public boolean previewing;
    // The scan area in preview coordinates, worked out and cached by DecodeHandler.
    public Rect framingRect;

    private CameraManager(Context context) {
        cameraConfig = new CameraConfig(context);
        previewCallback = new PreviewFrameCallback(cameraConfig);
    }

    public static void init(Context context) {
        instance = new CameraManager(context);
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opening is skipped while a camera is held, so a later call with a new holder keeps the
        // old preview surface.
        if (camera == null) {
            // Camera.open() returns null on a device without a back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates the preview 90 degrees for display.
            camera.setDisplayOrientation(90);
            cameraConfig.read(camera);
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // Both callbacks lose their handler, so nothing is delivered after the preview stops.
            previewCallback.handler = null;
            autoFocusCallback.handler = null;
            previewing = false;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Releasing frees the camera for other apps, and nulling the field lets openDriver
            // open it again.
            camera.release();
            camera = null;
        }
    }

    /** The scan area on the screen: a centred square, three quarters of the screen's shorter side. */
    public Rect getFramingRect() {
        Point screen = cameraConfig.screenResolution;
        // For example, a 1080x1920 screen gives side 810, left 135 and top 555, so the rect is
        // (135, 555, 945, 1365); odd differences round down.
        int side = Math.min(screen.x, screen.y) * 3 / 4;
        int left = (screen.x - side) / 2;
        int top = (screen.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
