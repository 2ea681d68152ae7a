/*
 * Runs on the decode thread and decodes each preview frame it receives. It rotates the frame's
 * luminance plane by 90 degrees, crops it to the framing rectangle scaled into preview
 * coordinates, binarizes it and runs the ZXing multi-format reader. It reports to the activity's
 * CaptureHandler with decode_succeeded (with a grayscale bitmap of the crop) or decode_failed,
 * which makes CaptureHandler request the next frame. The quit message stops this thread's looper.
 */
package app.decode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import app.browser.main.R;

import app.browser.core.scanner.activity.CameraActivity;
import app.browser2.StringDecoder;

import camera.CameraConfig;
import camera.CameraManager;
import camera.PlanarYuvSource;

public final class DecodeHandler extends Handler {
    /**
     * The reader is reused for every frame and reset after each attempt, so hints set in the
     * constructor persist across frames.
     */
    public final MultiFormatReader multiFormatReader = new MultiFormatReader();
    public final CameraActivity activity;

    public DecodeHandler(CameraActivity activity, Hashtable hints) {
        multiFormatReader.setHints(hints);
        this.activity = activity;
        tag();
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            // A decode message carries the frame bytes in obj and the preview width and height in
            // arg1 and arg2.
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            System.currentTimeMillis();
            // rotate the preview frame by 90 degrees
            byte[] rotated = new byte[data.length];
            // Only the first width*height bytes, the luminance plane, are copied. Pixel (x, y)
            // lands in row x, column height-1-y, giving a buffer with rows height wide. For
            // example, with width 4 and height 3, pixel (0, 0) goes to index 2. Any chroma bytes
            // beyond that stay zero.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[(x * height) + height - y - 1] = data[(y * width) + x];
                }
            }
            CameraManager cameraManager = CameraManager.instance;
            Rect framingRect = cameraManager.framingRect;
            CameraConfig config = cameraManager.cameraConfig;
            // Computed once and cached: screen coordinates scaled to the rotated preview's. For example,
            // left 150 with cameraResolution.y 720 and screenResolution.x 1080 gives
            // 150*720/1080 = 100. Multiplying before dividing limits truncation.
            if (framingRect == null) {
                Rect rect = new Rect(cameraManager.getFramingRect());
                Point screenResolution = config.screenResolution;
                Point cameraResolution = config.cameraResolution;
                rect.left = rect.left * cameraResolution.y / screenResolution.x;
                rect.right = rect.right * cameraResolution.y / screenResolution.x;
                rect.top = rect.top * cameraResolution.x / screenResolution.y;
                rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
                cameraManager.framingRect = rect;
            }
            framingRect = cameraManager.framingRect;
            PlanarYuvSource source;

            int format = config.previewFormat;
            String formatString = config.previewFormatString;
            // NV16 and NV21 go straight to the source. Any other format must match the decoded
            // format string, or the frame is rejected with an IllegalArgumentException naming the
            // numeric format and its string.
            if (format != ImageFormat.NV16 && format != ImageFormat.NV21) {
                tag();
                trace("w7lixIVix5TEg3g1ekhsc1NSeDVUSG1NU0RlWFYyTkRJd2NNZVV4NWpFZzhlY1ljU1Rix5TEg8O8ZsSF",
                        "w7lixIVix5TEg3g1ekhsc1NSeDVUSG1NU0RlWFYyTkRJd2NNZVV4NWpFZzhlY1ljU1Rix5TEg8O8ZsSF");
                String decodedFormatString = StringDecoder.decode(decodeString("w7lixIVix5TEg3g1ekhsc1NSeDVUSG1NU0RlWFYyTkRJd2NNZVV4NWpFZzhlY1ljU1Rix5TEg8O8ZsSF"));
                boolean matches = decodedFormatString.equals(formatString);
                if (!matches) {
                    tag();
                    trace("YWbEh2LHlMSDeDV4aHhKUEhsTWVZeElOVmJuTjFjSEJ2Y25SbFpDQndhV04wZFhKbElHWnZjbTFoZERvZ3g1VEhtTVNEeDVqSG5NU1Zix5TEg8eWx5bEhw==",
                            "YWbEh2LHlMSDeDV4aHhKUEhsTWVZeElOVmJuTjFjSEJ2Y25SbFpDQndhV04wZFhKbElHWnZjbTFoZERvZ3g1VEhtTVNEeDVqSG5NU1Zix5TEg8eWx5bEhw==");
                    String errorPrefix = StringDecoder.decode(decodeString("YWbEh2LHlMSDeDV4aHhKUEhsTWVZeElOVmJuTjFjSEJ2Y25SbFpDQndhV04wZFhKbElHWnZjbTFoZERvZ3g1VEhtTVNEeDVqSG5NU1Zix5TEg8eWx5bEhw=="));
                    StringBuilder errorMessage = new StringBuilder(errorPrefix);
                    errorMessage.append(format);
                    errorMessage.append('/');
                    errorMessage.append(formatString);
                    throw new IllegalArgumentException(errorMessage.toString());
                }
                // Width and height are swapped to match the rotated buffer, so the source rows are
                // height bytes wide.
                source = new PlanarYuvSource(rotated, height, width, framingRect.left, framingRect.top, framingRect.width(), framingRect.height());
            }
            else {
                source = new PlanarYuvSource(rotated, height, width, framingRect.left, framingRect.top, framingRect.width(), framingRect.height());
            }
            HybridBinarizer binarizer = new HybridBinarizer(source);
            BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
            Result result = null;
            try {
                // decodeWithState applies setHints(null) first when no readers are set.
                result = multiFormatReader.decodeWithState(binaryBitmap);
            }
            catch (NotFoundException e) {
            }
            finally {
                // Runs after every attempt, so state from one frame is not carried into the next.
                multiFormatReader.reset();
            }
            Message m;
            if (result != null) {
                m = Message.obtain(activity.captureHandler, R.id.decode_succeeded, result);
                Bundle bundle = new Bundle();
                int width2 = source.width;
                int height2 = source.height;
                // Builds one ARGB pixel per luminance byte of the cropped region, walking the
                // source buffer row by row with its full row stride.
                int[] pixels = new int[width2 * height2];
                int offset = (source.dataWidth * source.top) + source.left;
                for (int y = 0; y < height2; y++) {
                    int outputOffset = y * width2;
                    for (int x = 0; x < width2; x++) {
                        // Multiplying by 65793 (0x010101) copies the 0–255 luminance into red,
                        // green and blue, and OR with -16777216 (0xFF000000) makes it opaque. For
                        // example, 128 becomes 0xFF808080.
                        pixels[outputOffset + x] = (source.yuvData[offset + x] & 255) * 65793 | -16777216;
                    }
                    offset += source.dataWidth;
                }
                Bitmap bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height2);
                tag();
                trace("xatixIlix5TEg1ltWEVnY2VVeDVqRWcySmhjbU52WkdWZlltbDBiV0Z3eDVUSG1NU0R3N3JIbE1TRGLHlMSDY+6fiMSJ",
                        "xatixIlix5TEg1ltWEVnY2VVeDVqRWcySmhjbU52WkdWZlltbDBiV0Z3eDVUSG1NU0R3N3JIbE1TRGLHlMSDY+6fiMSJ");
                // The key is decoded at runtime and must match the one CaptureHandler uses to read
                // the bitmap back.
                String key = StringDecoder.decode(decodeString("xatixIlix5TEg1ltWEVnY2VVeDVqRWcySmhjbU52WkdWZlltbDBiV0Z3eDVUSG1NU0R3N3JIbE1TRGLHlMSDY+6fiMSJ"));
                bundle.putParcelable(key, bitmap);
                m.setData(bundle);
            }
            else {
                m = Message.obtain(activity.captureHandler, R.id.decode_failed);
            }
            m.sendToTarget();
        } else if (message.what == R.id.quit) {
            // Ends this thread's message loop, so later decode messages are not processed.
            Looper.myLooper().quit();
        }
        tag();
    }

    // Base64-decodes the input and keeps the second part split at the separator; on failure the input is returned unchanged
    public static String decodeString(String base64EncodedString) {
        // If the decoded text lacks the separator, parts[1] throws and the catch returns the input
        // as given; invalid Base64 is handled the same way.
        try {
            Looper.getMainLooper();
            byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
            String decodedString = new String(decodedBytes);
            tag();
            Collections.emptySet();
            String[] parts = decodedString.split("bǔă");
            Locale.getDefault();
            base64EncodedString = parts[1];
        }
        catch (Exception e) {
            tag();
            return base64EncodedString;
        }

        Resources.getSystem();
        tag();
        VelocityTracker.obtain();
        tag();
        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        trace("\n", "\n");
        Collections.emptySet();
        tag();
        trace("\\r", "\\r");
        tag();
        trace("", "");
        Thread.currentThread();
        tag();
        // Same unescape order as in CaptureHandler: escaped quotes and newlines are restored, and
        // escaped carriage returns are dropped.
        return base64EncodedString.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
    }

    public static String tag() {
        return "ixm4w94k_znn48rdtab5iyk6z_omj1nyqm3nlrilxy33";
    }

    public static void trace(String first, String second) {}
}
