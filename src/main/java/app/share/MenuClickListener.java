/*
 * Handles a click on one of the scanner activity's menu items, chosen by the index given at
 * construction. Index 0 closes the activity, and index 1 toggles the activity's flash flag and
 * asks it to apply the change. Any other index opens a system chooser for an intent whose action
 * and MIME type are decoded at runtime. The result comes back to the activity with request code
 * 100.
 */
package app.share;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.browser.core.scanner.activity.CameraActivity;
import app.browser2.StringDecoder;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Fixed per listener, so each button gets its own instance; values other than 0 and 1,
     * including negatives, take the default branch.
     */
    public final int index;
    public final CameraActivity activity;

    public MenuClickListener(CameraActivity activity, int index) {
        this.index = index;
        this.activity = activity;
        tag();
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0: {
                activity.finish();
                tag();
                break;
            }
            case 1: {
                // The flag is flipped before updateFlash, which reads the new value from the
                // activity.
                activity.flashOn = !activity.flashOn;
                activity.updateFlash();
                tag();
                break;
            }
            default: {
                tag();
                ViewConfiguration.getLongPressTimeout();
                String action = StringDecoder.decode(decodeString("w7rHmMSPx5jDvMSNN3ArSXg1ckVoOGVVeDVqRWcyRnVaSEp2YVdRdWFXNTBaVzUwTG1GamRHbHZiaTVIUlZSZlEwOU9WRVZPVk1lVXg1akVnOGVVeDViRWlRPT3HmMO8xI3DvMeaxI8="));
                // The intent is built from a decoded action string; the chooser title below is
                // decoded from a separate string.
                Intent intent = new Intent(action);
                tag();
                TimeUnit.values();
                String type = StringDecoder.decode(decodeString("x5jDusSRx5jDvMSNeDV4anhJbkhsTWVZeElOcGJXRm5aUzhxeDVUSG1NU0RaR0xFaXc9PceYw7zEjcO5x5TEkQ=="));
                intent.setType(type);
                tag();
                trace("x5rDusSTx5jDvMSNN3ArSXhhdkVpOGVVeDVqRWcrbUFpZWFMcWVTNmpPZTd0T2VnZ2VXYnZ1ZUpoOGVVeDVqRWcyVml4STA9x5jDvMSNx5zHmMST",
                        "x5rDusSTx5jDvMSNN3ArSXhhdkVpOGVVeDVqRWcrbUFpZWFMcWVTNmpPZTd0T2VnZ2VXYnZ1ZUpoOGVVeDVqRWcyVml4STA9x5jDvMSNx5zHmMST");
                // Code 100 lets the activity tell this result apart in onActivityResult.
                activity.startActivityForResult(Intent.createChooser(intent, StringDecoder.decode(decodeString("x5rDusSTx5jDvMSNN3ArSXhhdkVpOGVVeDVqRWcrbUFpZWFMcWVTNmpPZTd0T2VnZ2VXYnZ1ZUpoOGVVeDVqRWcyVml4STA9x5jDvMSNx5zHmMST"))), 100);
                tag();
                break;
            }
        }
    }

    // Base64-decodes the input and keeps the second part split at the separator; on failure the input is returned unchanged
    public static String decodeString(String base64EncodedString) {
        // A decoded text without the separator makes parts[1] throw, so the catch returns the
        // input unchanged, as it does for bad Base64.
        try {
            Executors.defaultThreadFactory();
            byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
            String decodedString = new String(decodedBytes);
            tag();
            trace("ǘüč", "ǘüč");
            String[] parts = decodedString.split("ǘüč");
            Thread.yield();
            base64EncodedString = parts[1];
        }
        catch (Exception e) {
            tag();
            return base64EncodedString;
        }

        Runtime.getRuntime();
        tag();
        System.currentTimeMillis();
        tag();
        trace("'", "'");
        ViewConfiguration.getPressedStateDuration();
        tag();
        tag();
        SystemClock.uptimeMillis();
        ViewConfiguration.getPressedStateDuration();
        tag();
        trace("\\r", "\\r");
        tag();
        trace("", "");
        tag();
        // Restores escaped quotes and newlines and removes escaped carriage returns, in that
        // order.
        return base64EncodedString.replace("\\'", "'").replace("\\n", "\n").replace("\\r", "");
    }

    public static String tag() {
        return "i2ddwj3hu_62ct4v5stxtsit4i7";
    }

    public static void trace(String first, String second) {}
}
