/*
 * Records the display size when built; read then copies the open camera's preview size and format,
 * and CameraManager calls it from openDriver.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.WindowManager;

/** The screen size and the camera's preview size and format, as the decoder reads them. */
public final class CameraConfig {
    public final Point screenResolution = new Point();
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    CameraConfig(Context context) {
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenResolution);
    }

    void read(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // The size stays in sensor orientation; width and height aren't swapped for the 90-degree
        // display rotation.
        cameraResolution = new Point(size.width, size.height);
        previewFormat = parameters.getPreviewFormat();
        // This is the raw preview-format parameter, which is null when the driver doesn't report
        // it.
        previewFormatString = parameters.get("preview-format");
    }
}
