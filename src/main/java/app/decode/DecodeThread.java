/*
 * The constructor builds ZXing hints; once started, the thread gets its own Looper with a
 * DecodeHandler on it. handler stays null until run() creates it, so other threads must wait on
 * handlerInitLatch before using it. The loop then handles messages sent to the handler, such as
 * CameraActivity's quit.
 */
package app.decode;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import app.browser.core.scanner.activity.CameraActivity;
import viewfinder.ViewfinderPointCallback;

/** The scanner's decode thread: a looper whose DecodeHandler decodes the preview frames (QR codes unless formats are given). */
public final class DecodeThread extends Thread {
    public final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    public DecodeHandler handler;
    private final CameraActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();

    public DecodeThread(CameraActivity activity, Vector decodeFormats, String characterSet, ViewfinderPointCallback pointCallback) {
        this.activity = activity;
        // A null or empty format list falls back to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // With no character set, no hint is added and ZXing chooses on its own.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hashtable rejects null values, so pointCallback must be non-null or this put throws
        // NullPointerException.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counted down only after handler is assigned, so a thread that passes the latch sees it
        // set.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
