/*
 * Runs the scan loop on the UI thread. The constructor starts a DecodeThread and the camera
 * preview, then restartPreviewAndDecode sends preview frames to the decode thread's handler and
 * starts autofocus, whose callback posts back here. Results come back as messages: a failed decode
 * asks for another frame. A success may vibrate, posts the text on EventBus or shows a toast, and
 * finishes the activity. The state field gates the loop: a restart runs only from 2 and moves to
 * 1, success moves back to 2, and autofocus is re-issued only while it is 1.
 */
package app.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import app.webview2.MessageEvent;

import camera.AutoFocusCallback;
import camera.CameraManager;
import camera.PreviewFrameCallback;

import viewfinder.ViewfinderPointCallback;

import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.google.zxing.Result;

import app.browser.main.R;

import app.browser.core.scanner.activity.CameraActivity;
import app.browser2.StringDecoder;

import org.greenrobot.eventbus.EventBus;

public final class CaptureHandler extends Handler {
    public final CameraActivity activity;
    public final DecodeThread decodeThread;
    /**
     * Only 1 and 2 are assigned. While it is 1, frames are being requested and autofocus repeats;
     * 2 lets restartPreviewAndDecode run again.
     */
    public int state;

    public CaptureHandler(CameraActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        // The point callback lets the decode thread pass points to the viewfinder view of this
        // activity.
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet, new ViewfinderPointCallback(activity.viewfinderView));
        decodeThread.start();
        // Must be 2 before restartPreviewAndDecode below, which returns without arming any
        // callback from any other value.
        state = 2;
        CameraManager cameraManager = CameraManager.instance;
        Camera camera = cameraManager.camera;
        // Preview is started only if a camera is open and not already previewing. The shared
        // previewing flag is set here because every later callback setup checks it.
        if (camera != null) {
            if (!cameraManager.previewing) {
                camera.startPreview();
                cameraManager.previewing = true;
            }
        }
        restartPreviewAndDecode();
        tag();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode_failed: {
                // Stays in the requesting state and re-arms the preview callback, so the next
                // frame goes to the decode thread. Autofocus is not restarted here, because its
                // own loop keeps running while state is 1.
                state = 1;
                CameraManager cameraManager = CameraManager.instance;
                try {
                    // Blocks until the decode thread has created its handler; an interrupt ends
                    // the wait without being rethrown.
                    decodeThread.handlerInitLatch.await();
                }
                catch (InterruptedException e) {
                }
                DecodeHandler handler = decodeThread.handler;
                Camera camera = cameraManager.camera;
                if (camera != null) {
                    if (cameraManager.previewing) {
                        PreviewFrameCallback previewFrameCallback = cameraManager.previewCallback;
                        previewFrameCallback.handler = handler;
                        previewFrameCallback.message = R.id.decode;
                        // In one-shot mode the camera delivers a single frame per registration, so
                        // each failed decode requests exactly one more frame; otherwise frames
                        // keep arriving.
                        if (cameraManager.oneShot) {
                            camera.setOneShotPreviewCallback(previewFrameCallback);
                        } else {
                            camera.setPreviewCallback(previewFrameCallback);
                        }
                    }
                }
                break;
            }
            case R.id.return_scan_result: {
                // The caller receives the Intent carried in message.obj as an OK result.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            }
            case R.id.restart_preview: {
                // Has no effect unless state is 2, so a restart during an active scan is ignored.
                restartPreviewAndDecode();
                break;
            }
            case R.id.decode_succeeded: {
                // Leaving state 1 stops the autofocus loop, because the auto_focus case only
                // re-issues focus while state is 1.
                state = 2;
                Bundle bundle = message.getData();
                Bitmap barcode;
                // The bitmap is read only when the message carries a bundle. The key is decoded at
                // runtime and must match the key DecodeHandler uses when storing it.
                if (bundle == null) {
                    barcode = null;
                } else {
                    tag();
                    trace("Y2bEi8eaxavEiXc3ekhtTVNEeDVUSG1NU0RZbUZ5WTI5a1pWOWlhWFJ0WVhESGxNZVl4SVBIbG1iRWd3PT3HmsWrxInHnMeUxI0=",
                            "Y2bEi8eaxavEiXc3ekhtTVNEeDVUSG1NU0RZbUZ5WTI5a1pWOWlhWFJ0WVhESGxNZVl4SVBIbG1iRWd3PT3HmsWrxInHnMeUxI0=");
                    String key = StringDecoder.decode(decodeString("Y2bEi8eaxavEiXc3ekhtTVNEeDVUSG1NU0RZbUZ5WTI5a1pWOWlhWFJ0WVhESGxNZVl4SVBIbG1iRWd3PT3HmsWrxInHnMeUxI0="));
                    barcode = bundle.getParcelable(key);
                }
                Result result = (Result) message.obj;
                if (activity.vibrateEnabled) {
                    tag();
                    System.nanoTime();
                    // The system service name is decoded at runtime; the cast assumes it returns a
                    // Vibrator.
                    Vibrator vibrator = (Vibrator) activity.getSystemService(StringDecoder.decode(decodeString("ZceaxI3HmsWrxIlZV0xFaGNlVXg1akVnM1pwWW5KaGRHOXl4NVRIbU1TRHg1anVuNGpFaFE9PceaxavEicWrx5jEjw==")));
                    vibrator.vibrate(200L);
                }
                String text = result.getText();
                // Null or empty text shows a short toast; any other text is posted as a
                // MessageEvent. Both paths then finish the activity.
                if (TextUtils.isEmpty(text)) {
                    tag();
                    Collections.emptySet();
                    Toast.makeText(activity, StringDecoder.decode(decodeString("Y2HEj8eaxavEiTdwK0l3N25FaDhlVXg1akVnK2FKcStlZ2dlV2tzZWkwcGNlVXg1akVnOGVheDV6RWh3PT3HmsWrxIlmZcSR")), Toast.LENGTH_SHORT).show();
                } else {
                    MessageEvent messageEvent = new MessageEvent(33221);
                    messageEvent.data = text;
                    EventBus.getDefault().post(messageEvent);
                }
                activity.finish();
                break;
            }
            case R.id.open_uri: {
                String url = (String) message.obj;
                tag();
                System.currentTimeMillis();
                // The decoded string is used as the Intent action, with the parsed URL as data.
                // The flag clears this activity from the task when the task is reset.
                String action = StringDecoder.decode(decodeString("w7rHlMSJx5rFq8SJeDVoaHhKWEhsTWVZeElOaGJtUnliMmxrTG1sdWRHVnVkQzVoWTNScGIyNHVWa2xGVjhlVXg1akVnMkhIbk1TQseaxavEiceYYcSL"));
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(action, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                activity.startActivity(intent);
                break;
            }
            case R.id.auto_focus: {
                // Autofocus repeats only during active scanning and only when a previewing camera
                // exists. The callback is pointed back at this handler with auto_focus, so each
                // completed focus re-enters this case.
                if (state != 1) break;
                CameraManager cameraManager = CameraManager.instance;
                Camera camera = cameraManager.camera;
                if (camera == null) break;
                if (!cameraManager.previewing) break;
                AutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                autoFocusCallback.handler = this;
                autoFocusCallback.message = R.id.auto_focus;
                camera.autoFocus(autoFocusCallback);
                break;
            }
        }
        tag();
    }

    /**
     * Arms both callbacks once per scan session: the state check makes repeated calls do nothing
     * until a success sets state back to 2.
     */
    public final void restartPreviewAndDecode() {
        if (state != 2) {
            tag();
            return;
        }
        state = 1;
        CameraManager cameraManager = CameraManager.instance;
        try {
            decodeThread.handlerInitLatch.await();
        }
        catch (InterruptedException e) {
        }
        DecodeHandler handler = decodeThread.handler;
        Camera camera = cameraManager.camera;
        if (camera != null) {
            if (cameraManager.previewing) {
                // Same setup as the decode_failed case: frames go to the decode handler tagged as
                // decode messages.
                PreviewFrameCallback previewFrameCallback = cameraManager.previewCallback;
                previewFrameCallback.handler = handler;
                previewFrameCallback.message = R.id.decode;
                if (cameraManager.oneShot) {
                    camera.setOneShotPreviewCallback(previewFrameCallback);
                } else {
                    camera.setPreviewCallback(previewFrameCallback);
                }
            }
        }
        if (camera != null) {
            if (cameraManager.previewing) {
                // Starts the autofocus loop that the auto_focus case keeps going.
                AutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                autoFocusCallback.handler = this;
                autoFocusCallback.message = R.id.auto_focus;
                camera.autoFocus(autoFocusCallback);
            }
        }
        // Redraws the viewfinder for the new scan.
        activity.viewfinderView.invalidate();
        tag();
    }

    // Base64-decodes the input and keeps the second part split at the separator; on failure the input is returned unchanged
    public static String decodeString(String base64EncodedString) {
        // A decoded text without the separator gives a one-element array, so parts[1] throws and
        // the catch returns the input unchanged; bad Base64 is handled the same way.
        try {
            TimeUnit.values();
            byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
            TimeUnit.values();
            String decodedString = new String(decodedBytes);
            tag();
            trace("ǚūĉ", "ǚūĉ");
            String[] parts = decodedString.split("ǚūĉ");
            Executors.defaultThreadFactory();
            base64EncodedString = parts[1];
        }
        catch (Exception e) {
            tag();
            return base64EncodedString;
        }

        tag();
        tag();
        System.currentTimeMillis();
        System.currentTimeMillis();
        tag();
        tag();
        Collections.emptySet();
        Executors.defaultThreadFactory();
        tag();
        trace("\\r", "\\r");
        tag();
        SystemClock.uptimeMillis();
        Looper.getMainLooper();
        tag();
        // Undoes escapes in this order: backslash-quote becomes a quote, backslash-n a newline,
        // and backslash-r is removed, so "a\nb" written with a literal backslash becomes a,
        // newline, b.
        return base64EncodedString.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
    }

    public static void trace(String first, String second) {}

    public static String tag() {
        return "f9qzg7074lv4rwmb1h9evqewq3x4s39sexi00otl96";
    }
}
