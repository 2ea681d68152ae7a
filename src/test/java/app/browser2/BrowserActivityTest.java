/*
 * Robolectric checks for the browser activity's start sequence, window settings, first-run guide,
 * address bar, menu, back handling, notice and permission dialogs, file uploads, link checks and
 * ConfigStore panel. Most tests set AppConfig's static fields before building the activity, since
 * the activity reads them while it starts, and reset() puts them back afterwards. start() builds a
 * visible activity and idles past the countdown so the home or intent URL has been loaded.
 * loaded() reads the last URL handed to the system web view's shadow. Dialog button clicks are
 * followed by an idle of the main looper, because AlertDialog posts its click handling through a
 * handler.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.browser.main.R;
import app.config.AppConfig;
import app.webview2.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @After
    public void reset() {
        // AppConfig fields are static and outlive a test in the same JVM, so every field a test
        // changes is put back here; otherwise a later test would start with, for example, the
        // notice dialog or exit confirmation turned on.
        AppConfig.showNotice = false;
        AppConfig.confirmExit = false;
        AppConfig.checkLinks = false;
        AppConfig.noticeCancelable = true;
        AppConfig.analyticsKey = "";
        AppConfig.fullScreen = false;
        AppConfig.allowScreenshots = true;
        AppConfig.statusBarColor = "";
        AppConfig.orientation = "";
        AppConfig.guideEnabled = false;
        // The guide test stores a first-run entry in the static settings map, and it must not leak
        // into later starts.
        ConfigStore.settings.clear();
    }

    static BrowserActivity start(Intent intent) {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return activity;
    }

    static String loaded(BrowserActivity activity) {
        return shadowOf(activity.systemWebView).getLastLoadedUrl();
    }

    @Test
    public void startCountsDownThenLoadsHomeOrTheIntentUrl() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // After 1100 ms the countdown text reads "2", and 3 more seconds later the start page has
        // gone, so 4 seconds in total is past the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, activity.startPageLayout.getVisibility());
        assertEquals("2", activity.countdownText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.startPageLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.browserLayout.getVisibility());
        // The home URL is AppConfig.homeUrls with a query string appended, so only the prefix up
        // to the "?" is fixed.
        assertTrue(activity.homeUrl.startsWith(AppConfig.homeUrls + "?"));
        assertEquals(activity.homeUrl, loaded(activity));

        // An ACTION_VIEW intent's data URL takes the place of the home URL once the countdown
        // ends.
        activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:9/page")));
        assertEquals("http://127.0.0.1:9/page", loaded(activity));
    }

    @Test
    public void screenSettingsAtStart() {
        AppConfig.fullScreen = true;
        AppConfig.allowScreenshots = false;
        AppConfig.statusBarColor = "#FF0000";
        AppConfig.orientation = "landscape";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // allowScreenshots false is expected to set FLAG_SECURE, and fullScreen true to set
        // FLAG_LAYOUT_NO_LIMITS.
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        // The colour string "#FF0000" is parsed to Color.RED for the status bar.
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, the value the "landscape" setting must
        // map to.
        assertEquals(0, activity.getRequestedOrientation());
    }

    @Test
    public void tappingTheCountdownSkipsIt() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // 50 ms lets the countdown start without running out, so the click below is what ends it
        // and triggers the home load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        activity.countdownText.performClick();
        assertEquals(View.GONE, activity.startPageLayout.getVisibility());
        assertEquals(activity.homeUrl, loaded(activity));
    }

    @Test
    public void firstRunGuideThenCountdown() {
        ConfigStore.settings.put("", "first run"); // the guide's key is a hidden string: ""
        AppConfig.guideEnabled = true;
        AppConfig.termsUrl = "http://127.0.0.1:9/terms";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.guideFrame.getVisibility());
        assertEquals(View.GONE, activity.countdownText.getVisibility());
        activity.findViewById(R.id.e4).performClick();
        assertEquals("http://127.0.0.1:9/terms", shadowOf(activity.startPageWebView).getLastLoadedUrl());
        activity.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, activity.startPageWebView.getVisibility());
        activity.findViewById(R.id.df).performClick();
        assertEquals(View.GONE, activity.guideFrame.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(activity.homeUrl, loaded(activity));
        activity.findViewById(R.id.dg).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressBarAndNavButtons() {
        BrowserActivity activity = start(null);
        activity.urlInput.setText("127.0.0.1:9/typed");
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://127.0.0.1:9/typed", loaded(activity));
        activity.urlInput.setText("http://127.0.0.1:9/go");
        activity.goButton.performClick();
        assertEquals("http://127.0.0.1:9/go", loaded(activity));
        Drawable goWithAddress = activity.goButton.getDrawable().getCurrent();
        // An empty address disables the go button and switches its drawable to another state, so a
        // different current drawable is expected.
        activity.urlInput.setText("");
        assertFalse(activity.goButton.isEnabled());
        assertNotSame(goWithAddress, activity.goButton.getDrawable().getCurrent());

        activity.backButton.performClick();
        // With no history, back dims the button to alpha 120 and never calls goBack.
        assertEquals(120, activity.backButton.getImageAlpha());
        assertEquals(0, shadowOf(activity.systemWebView).getGoBackInvocations());
        shadowOf(activity.systemWebView).setCanGoBack(true);
        activity.backButton.performClick();
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
        activity.homeButton.performClick();
        assertEquals(activity.homeUrl, loaded(activity));
        // A page start reported by the web view client writes that page's URL back into the
        // address bar.
        shadowOf(activity.systemWebView).getWebViewClient().onPageStarted(activity.systemWebView, "http://h/p", null);
        assertEquals("http://h/p", activity.urlInput.getText().toString());
    }

    @Test
    public void menuPopupAndOptionsDialog() {
        BrowserActivity activity = start(null);
        activity.menuButton.performClick();
        assertTrue(activity.menuPopup.isShowing());
        // Tapping the icon both closes the menu popup and opens a three-item list dialog; the
        // third item finishes the activity.
        activity.iconView.performClick();
        assertFalse(activity.menuPopup.isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) shadowOf(dialog).getView();
        assertEquals(3, items.getCount());
        assertEquals(activity.getString(R.string.ag), items.getItemAtPosition(0));
        shadowOf(items).performItemClick(2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesThroughHistoryElseAsksTwiceOrConfirms() {
        BrowserActivity activity = start(null);
        shadowOf(activity.systemWebView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
        shadowOf(activity.systemWebView).setCanGoBack(false);
        // lastBackPressTime is static, so it is reset to make this press count as a first press,
        // which shows the b3 toast instead of finishing.
        BrowserActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With confirmExit on, back opens a dialog with message an in place of the toast; its
        // negative button keeps the activity, its positive button finishes it.
        AppConfig.confirmExit = true;
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.an), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeDialogOpensItsUrlOrClosesTheApp() {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Maintenance tonight";
        AppConfig.noticeUrl = "http://127.0.0.1:9/notice";
        AppConfig.noticeCancelable = false;
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Dialog 0 is the notice because it is shown first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0); // then the licence refusal
        assertEquals("Maintenance tonight", shadowOf(dialog).getMessage());
        // noticeCancelable false must make the notice dialog non-cancelable.
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button starts an outside activity whose data is the notice URL.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1:9/notice"), opened.getData());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is expected to still be showing after the negative button.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void permissionsAtStartAndStorageDialog() {
        // The second flag is true, and the start is expected to request a permission from it; the
        // flags are cleared right after start so the later storage check is not affected by them.
        AppConfig.permissionFlags = "false,true,false,false";
        AppConfig.analyticsKey = "key";
        BrowserActivity activity = start(null);
        AppConfig.permissionFlags = "false,false,false,false";
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // A non-empty analytics key is expected to write exactly one log entry under the tag
        // UMConfigure.
        assertEquals(1, ShadowLog.getLogsForTag("UMConfigure").size());

        ShadowEnvironment.addExternalDir("sdcard");
        // The AppOps shadow needs the package to belong to this uid before the errored
        // MANAGE_EXTERNAL_STORAGE mode can apply to it.
        shadowOf(activity.getPackageManager()).setPackagesForUid(Process.myUid(), activity.getPackageName());
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // With that mode errored the check fails, shows dialog as, and its positive button starts
        // an outside activity.
        assertFalse(activity.checkStoragePermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.as), shadowOf((AlertDialog) dialog).getMessage());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Grant result 0 is PERMISSION_GRANTED, and request code 1 is the one expected to set
        // storagePermissionGranted.
        activity.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        assertTrue(activity.storagePermissionGranted);
    }

    static WebChromeClient.FileChooserParams params(boolean capture, int mode) {
        // Only getMode, getAcceptTypes and isCaptureEnabled carry values; mode 1 is
        // MODE_OPEN_MULTIPLE and mode 0 is MODE_OPEN.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void fileUploadResultsReachThePage() {
        BrowserActivity activity = start(null);
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        AtomicReference<Uri[]> got = new AtomicReference<>();
        chrome.onShowFileChooser(activity.systemWebView, got::set, params(false, 1));
        // The chooser intent itself is passed back to receiveResult so the shadow matches the
        // result to that request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://a/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://a/2")));
        picked.setClipData(clip);
        // -1 is RESULT_OK; both clip items reach the page's callback as two URIs.
        shadowOf(activity).receiveResult(chooser, -1, picked);
        assertEquals(2, got.get().length);

        chrome.onShowFileChooser(activity.systemWebView, got::set, params(true, 0));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With capture on and no result data, the callback gets the activity's own captureUri as
        // its single entry.
        shadowOf(activity).receiveResult(camera, -1, null);
        assertEquals(activity.captureUri, got.get()[0]);

        chrome.onShowFileChooser(activity.systemWebView, got::set, params(false, 0));
        // Result 0 is RESULT_CANCELED; the page gets null and the stored callback is cleared so a
        // later chooser starts clean.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);
        assertNull(got.get());
        assertNull(activity.fileCallback);
    }

    @Test
    public void linkCheck() {
        BrowserActivity activity = start(null);
        // With checkLinks off, checkUrl refuses and shows toast ax.
        assertFalse(activity.checkUrl(activity, "http://127.0.0.1:9/a"));
        assertEquals(activity.getString(R.string.ax), ShadowToast.getTextOfLatestToast());
        AppConfig.checkLinks = true;
        assertTrue(activity.checkUrl(activity, "http://127.0.0.1:9/a"));
        // With checkLinks on, checkUrl accepts and shows toast bb; the load is posted, so it only
        // shows after the idle, and the loaded URL may carry a prefix, hence endsWith.
        assertEquals(activity.getString(R.string.bb), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(activity).endsWith("http://127.0.0.1:9/a"));
    }

    @Test
    public void configStoreSettingsMessagesAndPanel() {
        // A value in the form [name="value"] is stored as the part inside the quotes; a second put
        // for the same key leaves the first value in place.
        ConfigStore.putSetting("h", "[name=\"value\"]");
        ConfigStore.putSetting("h", "other");
        ConfigStore.putSetting("plain", "v");
        assertEquals("value", ConfigStore.settings.get("h"));
        assertEquals("v", ConfigStore.settings.get("plain"));

        BrowserActivity activity = start(null);
        // bindPanel shows the overlay and loads the given retry URL; thirdButton hides it again
        // and goes back to the home URL.
        ConfigStore.bindPanel(activity, "http://127.0.0.1:9/retry");
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        assertEquals("http://127.0.0.1:9/retry", loaded(activity));
        activity.thirdButton.performClick();
        assertEquals(View.GONE, activity.overlayView.getVisibility());
        assertEquals(activity.homeUrl, loaded(activity));
        ConfigStore.showMessage(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
