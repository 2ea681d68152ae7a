/*
 * Robolectric checks for the code scanner, driven the way a device would drive it. Helpers start a
 * browser past its countdown, open the scanner and fire its surface callbacks, draw ZXing QR codes
 * into NV21 preview frames or a PNG file, and push frames through the camera shadow. Each frame
 * goes to the decode thread's looper and then to the main looper, where a result finishes the
 * scanner and loads the decoded URL into the browser's web view. The browser must already exist,
 * because the result is read back from its web view.
 */
package app.browser.core.scanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.browser.main.R;
import app.browser2.BrowserActivity;
import camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    /**
     * Idles the main looper for 4 seconds, which is longer than the start-page countdown, so the
     * browser area is showing and the home page load has been issued before the caller continues.
     */
    static BrowserActivity browser() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return browser;
    }

    // Starts the scanner and lets its preview surface appear, as the device does.
    static ActivityController<CameraActivity> open(Intent intent) {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        SurfaceView view = controller.get().findViewById(R.id.preview_view);
        // The shadow surface view does not call its holder callbacks by itself, so surfaceCreated
        // is called on every registered callback, the scanner's included; only then does the
        // scanner get its surface.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return controller;
    }

    static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    static void feed(CameraActivity scanner, byte[] nv21) {
        // Hands the frame to the camera's preview callback as if the hardware had delivered it;
        // CameraManager.instance must already hold an opened camera, which open() ensures.
        shadowOf(CameraManager.instance.camera).invokePreviewCallback(nv21);
        shadowOf(scanner.captureHandler.decodeThread.handler.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scanFromTheMenuLoadsTheCodesUrlAndCloses() throws Exception {
        BrowserActivity browser = browser();
        browser.menuButton.performClick();
        // The menu popup must be showing before its content view holds a clickable e6.
        browser.menuPopup.getContentView().findViewById(R.id.e6).performClick();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        CameraActivity scanner = open(started).get();

        // A white frame holds no code: the scanner stays and takes the next frame.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Only the luminance plane is set to white; the chroma bytes stay zero.
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        feed(scanner, frame);
        assertFalse(scanner.isFinishing());

        BitMatrix code = qr("http://127.0.0.1:9/scanned", 300);
        // The 300 by 300 code is centred in the 640 by 480 frame: (640 - 300) / 2 = 170 columns
        // and (480 - 300) / 2 = 90 rows of margin, so a dark module at (x, y) lands at luminance
        // index (y + 90) * 640 + x + 170.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    frame[(y + 90) * 640 + x + 170] = 0;
                }
            }
        }
        feed(scanner, frame);
        // The same frame array is reused, so its white background from the first feed is kept and
        // only the dark modules are written over it.
        assertTrue(scanner.isFinishing());
        assertEquals("http://127.0.0.1:9/scanned", shadowOf(browser.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void flashCloseAndAPickedImage() throws Exception {
        BrowserActivity browser = browser();
        // An empty intent is enough here; the browser was started on the line above so the picked
        // code's URL has a web view to land in.
        ActivityController<CameraActivity> controller = open(new Intent());
        CameraActivity scanner = controller.get();
        // The flash button toggles: a first click sets the torch mode and a second click sets it
        // back to off, read straight from the camera parameters.
        scanner.findViewById(R.id.scan_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.instance.camera.getParameters().getFlashMode());
        scanner.findViewById(R.id.scan_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.instance.camera.getParameters().getFlashMode());

        scanner.findViewById(R.id.scan_pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        // The scanner is expected to ask for the image with request code 100; receiveResult below
        // must be given this same intent to be matched to the request.
        assertEquals(100, pick.requestCode);
        BitMatrix code = qr("http://127.0.0.1:9/picked", 200);
        // The PNG holds the code alone at one pixel per module with no frame around it, opaque
        // black on opaque white.
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(scanner.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered between pause and resume, in the order a device uses when it
        // returns from the picker.
        controller.pause();
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        controller.resume();
        // Decoding the picked image posts its outcome to the main looper, so the finish and the
        // URL load are only visible after it is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
        assertEquals("http://127.0.0.1:9/picked", shadowOf(browser.systemWebView).getLastLoadedUrl());

        // A fresh scanner is opened because the first one is already finishing; its close button
        // alone must finish it.
        CameraActivity other = open(new Intent()).get();
        other.findViewById(R.id.scan_close).performClick();
        assertTrue(other.isFinishing());
    }
}
