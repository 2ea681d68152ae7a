/*
 * Runs the QR scanner screen. The camera opens only when a surface exists and the activity is
 * resumed: onResume opens it at once if hasSurface is true, and otherwise waits for
 * surfaceCreated. Opening creates a CaptureHandler that drives decoding. onPause stops it by
 * setting state 2, clearing queued messages and sending quit to the decode thread, then stops the
 * preview and closes the driver. An image picked with request code 100 is decoded here with ZXing,
 * and the result is sent to that same handler.
 */
package app.browser.core.scanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

import app.browser.main.R;
import app.decode.CaptureHandler;
import app.share.MenuClickListener;
import camera.CameraManager;
import viewfinder.ViewfinderView;

/**
 * The QR scanner: camera preview with the viewfinder, close, flash and pick-image buttons. A code
 * found in a frame or in a picked image goes through captureHandler's decode_succeeded.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    public CaptureHandler captureHandler;
    public ViewfinderView viewfinderView;
    // Off: CaptureHandler asks for the vibrator under a hidden service name, which yields no service here.
    public boolean vibrateEnabled;
    public boolean flashOn;
    /**
     * True from surfaceCreated until surfaceDestroyed; it lets onResume reuse a surface that
     * survived a pause instead of waiting for a callback.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner);
        // Must run before anything touches CameraManager.instance in initCamera or onPause.
        CameraManager.init(getApplicationContext());
        viewfinderView = findViewById(R.id.viewfinder_view);
        findViewById(R.id.scan_close).setOnClickListener(new MenuClickListener(this, 0));
        findViewById(R.id.scan_flash).setOnClickListener(new MenuClickListener(this, 1));
        findViewById(R.id.scan_pick).setOnClickListener(new MenuClickListener(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // captureHandler stays, so that a picked image (onActivityResult comes before onResume) can be delivered.
        if (captureHandler != null) {
            captureHandler.state = 2;
            captureHandler.removeCallbacksAndMessages(null);
            Message.obtain(captureHandler.decodeThread.handler, R.id.quit).sendToTarget();
        }
        CameraManager.instance.stopPreview();
        CameraManager.instance.closeDriver();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.instance.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            finish();
            return;
        }
        captureHandler = new CaptureHandler(this, null, null);
        // flashOn survives a pause, so the torch is set again on the newly opened camera.
        if (flashOn) {
            updateFlash();
        }
    }

    /** Turns the torch on or off as flashOn says. */
    public void updateFlash() {
        // Does nothing while no camera is open; flashOn still holds the wanted state for the next
        // initCamera.
        Camera camera = CameraManager.instance.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only picks made with request code 100 that returned data, and only while a
        // handler exists to take the result.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null || captureHandler == null) {
            return;
        }
        Result result;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One ARGB int per pixel: a 640x480 image needs 307200 ints, about 1.2 MB.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // HybridBinarizer turns luminance into black and white; decode throws when no code is
            // found, which the catch below absorbs.
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (Exception e) {
            // No image or no code in it: scanning goes on.
            return;
        }
        Message.obtain(captureHandler, R.id.decode_succeeded, result).sendToTarget();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes a repeated callback for the same surface open the camera only once.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated before it opens the camera.
        hasSurface = false;
    }
}
