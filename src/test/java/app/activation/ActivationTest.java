package app.activation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.browser.main.R;
import app.browser2.BrowserActivity;
import app.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    private static BrowserActivity start(String storedDate) {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class);
        // "" is the key that the code's hidden date key yields
        controller.get().getPreferences(0).edit().putString("", storedDate).commit();
        return controller.setup().get();
    }

    private static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    private static void assertRefused(BrowserActivity activity, AlertDialog dialog) {
        assertEquals(activity.getString(R.string.not_activated), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activationAtStartIsRefusedWithOrWithoutAStoredDate() throws Exception {
        AlertDialog previous = null;
        for (String date : new String[] {"", "2999/01/01"}) {
            BrowserActivity activity = start(date);
            AlertDialog dialog = awaitDialog(previous);
            assertRefused(activity, dialog);
            previous = dialog;
        }
    }

    @Test
    public void expiredDateShowsExpiredDialogWhoseButtonAsksTheServerAgain() throws Exception {
        BrowserActivity activity = start("2000/01/01");
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(expired.isShowing());
        assertFalse(shadowOf(expired).isCancelable());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertRefused(activity, awaitDialog(expired));
    }
}
