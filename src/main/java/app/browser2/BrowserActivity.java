/*
 * Runs the app's in-app browser screen. onCreate reads the AppConfig flags to set the window mode,
 * orientation, status bar color, start page or guide, notice dialog, update download and
 * activation checks, then wires the toolbar buttons and the URL field to listener objects that
 * call back into this activity. Page loads go through loadUrl. When currentWebView is an
 * X5WebViewHolder, loadUrl drives x5WebView, otherwise systemWebView, and navigation, back
 * handling, destroy and file-chooser delivery branch the same way. Pending upload callbacks live
 * in three fields, and each is handed one value and then cleared. Static helpers open intent URIs
 * or an external browser, and EventBus messages can load a URL or start a short countdown.
 */
package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.activation.ActivationListener;
import app.browser.ActionClickListener;
import app.browser.ConfirmDialog;
import app.browser.DialogActionListener;
import app.browser.DialogCancelListener;
import app.browser.NavClickListener;
import app.browser.SplashCountdown;
import app.browser.UrlKeyListener;
import app.browser.main.R;
import app.browser2.web.SystemWebView;
import app.browser2.web.X5WebViewHolder;
import app.compat.CutoutHelper;
import app.config.AppConfig;
import app.data.AlertBuilder;
import app.data.AlertParams;
import app.data.AppDialog;
import app.data.MessageHandler;
import app.info.BuildInfo;
import app.permission.PermissionCompat;
import app.tasks.FocusListener;
import app.tasks.TaskRunnable;
import app.tasks.TouchListener;
import app.tasks.UrlTextWatcher;
import app.ui.CallbackRunnable;
import app.util.ColorUtils;
import app.webview2.ConfigStore;
import app.webview2.DownloadTask;
import app.webview2.LinkMenuListener;
import app.webview2.MessageEvent;
import app.webview2.NegativeListener;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Most collaborators (listeners, dialogs, runnables) get this activity and a numeric code, then
 * call its public fields and methods. Fields such as currentWebView, x5WebView and systemWebView
 * must be set before the navigation methods run.
 */
public class BrowserActivity extends Activity {
    /**
     * Static, so it is shared by every instance. It holds the wall-clock millis of the last back
     * press that showed the exit toast. Its starting value of 0 makes the first press always fall
     * outside the two-second window.
     */
    public static long lastBackPressTime = 0L;
    /**
     * Filled once, by the static initializer, with two decoded strings.
     */
    public static final String[] PRESET_STRINGS;
    /**
     * Built from the launching intent's data in onCreate and left null if that data is missing or
     * not a valid URL. When it is non-null, loadHomePage opens it instead of the generated home
     * URL.
     */
    public URL launchUrl;
    public TextView messageText;
    public Button primaryButton;
    public Button secondaryButton;
    public Button thirdButton;
    public View overlayView;
    public AppDialog permissionDialog;
    /**
     * Set to this at the start of onCreate. handleExit and setFullScreen read through it, so they
     * must not run before onCreate.
     */
    public BrowserActivity activity;
    /**
     * Single-Uri upload callback for the X5 view. onActivityResult uses it only when
     * x5FilesCallback is null.
     */
    public ValueCallback x5FileCallback;
    /**
     * Multi-Uri upload callback for the X5 view. When both X5 callbacks are set, this one gets the
     * result.
     */
    public ValueCallback x5FilesCallback;
    /**
     * Upload callback for the system WebView, always handed a Uri array or null.
     */
    public android.webkit.ValueCallback fileCallback;
    public TextView countdownText;
    public FrameLayout guideFrame;
    public WebView startPageWebView;
    public FrameLayout startFrame;
    public LinearLayout browserLayout;
    public ViewGroup startPageLayout;
    public PopupWindow menuPopup;
    /**
     * Uri delivered to the pending upload callback when request code 11 returns RESULT_OK.
     */
    public Uri captureUri;
    /**
     * The active web view. Code tests it with instanceof to choose between x5WebView and
     * systemWebView. While it is null, loadUrl and onNewIntent do nothing.
     */
    public ViewGroup currentWebView;
    public X5WebViewHolder x5WebView;
    public SystemWebView systemWebView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;
    public ImageButton homeButton;
    public ImageButton goButton;
    public ImageView iconView;
    public EditText urlInput;
    public final Handler handler = AppState.mainHandler;
    /**
     * Starts empty. loadHomePage replaces it with one chosen home URL plus a query parameter and a
     * hashed device key.
     */
    public String homeUrl;
    public ProgressBar progressBar;
    /**
     * Reset to false at the start of every checkStoragePermission call. It is set true there or by
     * a request-code-1 permission result.
     */
    public boolean storagePermissionGranted;
    /**
     * Built with this activity. onCreate queues message 1 on it, and onDestroy drops everything
     * still queued.
     */
    public final MessageHandler messageHandler;

    static {
        noop();
        // Two decoded strings are placed into a fresh array, and the array is then published as
        // PRESET_STRINGS.
        String[] strings = new String[2];
        strings[0] = StringDecoder.decode(decodeBase64Text(""));
        noop();
        Executors.defaultThreadFactory();
        strings[1] = StringDecoder.decode(decodeBase64Text(""));
        PRESET_STRINGS = strings;
        noop();
    }

    public BrowserActivity() {
        noop();
        Collections.emptySet();
        homeUrl = "";
        progressBar = null;
        storagePermissionGranted = false;
        messageHandler = new MessageHandler(this);
        noop();
    }

    /**
     * Returns true as soon as url starts with any of four decoded prefixes, testing them in order,
     * and false if none matches. A null url throws from the first startsWith call.
     */
    public static boolean hasSpecialScheme(BrowserActivity activity, String url) {
        noop();
        Runtime.getRuntime();
        if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
            noop();
            ViewConfiguration.getLongPressTimeout();
            if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                noop();
                discard("",
                        "");
                if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                    noop();
                    SystemClock.elapsedRealtime();
                    if (!url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static void openIntentUri(BrowserActivity activity, String url) {
        try {
            // URI_INTENT_SCHEME parses the full intent syntax, including action, package, extras
            // and selector.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding CATEGORY_BROWSABLE and clearing the component on both the intent and its
            // selector means the URI cannot name an exact class. The system has to match the
            // intent through activity filters.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
            // If nothing can handle the parsed intent, a replacement is built from the raw url.
            // Which of the two forms is used depends on whether the url contains a decoded marker:
            // one form sets only the action and data, the other passes the action and Uri to the
            // constructor.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                noop();
                System.currentTimeMillis();
                if (url.contains(StringDecoder.decode(decodeBase64Text("")))) {
                    noop();
                    String action = StringDecoder.decode(decodeBase64Text(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                } else {
                    noop();
                    String action = StringDecoder.decode(decodeBase64Text(""));
                    Uri uri = Uri.parse(url);
                    intent = new Intent(action, uri);
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            noop();
            Parcel.obtain();
            Log.e("==", e.getMessage());
        }
        noop();
    }

    /** Returns an empty string; has no other effect. */
    public static String noop() {
        return "";
    }

    /** Does nothing with its arguments. */
    public static void discard(String first, String second) {}

    /**
     * Finds activities that match a decoded action and category, and opens url in the first one
     * whose application label contains one of three decoded words. If none matches, the user is
     * offered a chooser, and if nothing can open the url at all, nothing happens.
     */
    public static void openInBrowser(BrowserActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        noop();
        String queryAction = StringDecoder.decode(decodeBase64Text(""));
        Intent query = new Intent(queryAction, null);
        noop();
        discard("",
                "");
        query.addCategory(StringDecoder.decode(decodeBase64Text("")));
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, and
        // the loop keeps the order the package manager returns.
        List<ResolveInfo> list = packageManager.queryIntentActivities(query, PackageManager.MATCH_DEFAULT_ONLY);
        noop();
        discard("",
                "");
        String viewAction = StringDecoder.decode(decodeBase64Text(""));
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                noop();
                discard("",
                        "");
                if (!label.contains(StringDecoder.decode(decodeBase64Text("")))) {
                    noop();
                    ViewConfiguration.getPressedStateDuration();
                    if (!label.contains(StringDecoder.decode(decodeBase64Text("")))) {
                        noop();
                        Resources.getSystem();
                        if (!label.contains(StringDecoder.decode(decodeBase64Text("")))) {
                            continue;
                        }
                    }
                }
                // An explicit intent aimed at the matched package and class. The method returns
                // after starting it, so only the first matching app is used.
                Intent intent = new Intent();
                intent.setAction(viewAction);
                intent.setData(Uri.parse(url));
                ActivityInfo activityInfo = info.activityInfo;
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(intent);
                noop();
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction(viewAction);
        intent.setData(Uri.parse(url));
        // resolveActivity guards the chooser. With no handler for the view action, the method
        // returns quietly instead of throwing.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aj)));
        }
        noop();
    }

    /** Base64-decodes the text and unescapes the selected segment; returns the input if decoding fails. */
    public static String decodeBase64Text(String text) {
        String part;
        try {
            SystemClock.uptimeMillis();
            // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 throws
            // IllegalArgumentException, which the catch turns into returning the original text.
            byte[] bytes = Base64.decode(text, 0);
            Calendar.getInstance();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String decoded = new String(bytes);
            noop();
            discard("", "");
            String[] parts = decoded.split("");
            TimeUnit.values();
            // If the split yields fewer than two parts, the index throws and the method returns
            // the input unchanged instead of failing.
            part = parts[1];
        } catch (Exception e) {
            noop();
            return text;
        }
        Resources.getSystem();
        noop();
        discard("\\'", "\\'");
        noop();
        // Escaped single quotes are unescaped first, before the two later replacements, so those
        // replacements see the unescaped text.
        String unescaped = part.replace("\\'", "'");
        Calendar.getInstance();
        noop();
        discard("", "");
        noop();
        Locale.getDefault();
        String withBreaks = unescaped.replace("", "\n");
        Calendar.getInstance();
        noop();
        noop();
        Collections.emptySet();
        String result = withBreaks.replace("", "");
        ViewConfiguration.getPressedStateDuration();
        noop();
        return result;
    }

    /**
     * An alpha of 255 shows a button as usable and 120 dims it, based on whether the active view
     * has history in each direction. If currentWebView is not an X5WebViewHolder, including when
     * it is null, systemWebView must be non-null.
     */
    public final void updateNavButtons() {
        if (currentWebView instanceof X5WebViewHolder) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (!x5WebView.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (!systemWebView.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        }
        noop();
    }

    /**
     * Handles three API ranges. API 30 and above checks all-files access. API 23 and below is
     * treated as granted. Levels in between use a runtime check of a decoded permission. When
     * access is missing, it shows a dialog and returns false at once, so a later grant arrives
     * through the dialog listeners or onRequestPermissionsResult, not through this return value.
     */
    public final boolean checkStoragePermission() {
        storagePermissionGranted = false;
        int sdk = Build.VERSION.SDK_INT;
        AppDialog dialog;
        if (sdk >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                storagePermissionGranted = true;
            } else {
                // Any earlier permission dialog is closed and dropped first, so repeated calls
                // never stack dialogs.
                AppDialog previous = permissionDialog;
                if (previous != null) {
                    previous.close();
                    permissionDialog = null;
                }
                AlertBuilder builder = new AlertBuilder(this);
                AlertParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                // Only the API 30 and above dialog has a negative button (listener code 1). Its
                // positive button uses code 0, while the middle-range dialog has only a positive
                // button with code 2.
                DialogActionListener negativeListener = new DialogActionListener(this, 1);
                params.negativeText = params.context.getText(R.string.ai);
                params.negativeListener = negativeListener;
                builder.setPositiveListener(new DialogActionListener(this, 0));
                dialog = builder.create();
                permissionDialog = dialog;
                dialog.show();
            }
        } else if (sdk <= Build.VERSION_CODES.M) {
            storagePermissionGranted = true;
        } else {
            noop();
            TimeUnit.values();
            if (PermissionCompat.check(this,
                    StringDecoder.decode(decodeBase64Text("")))
                    == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true;
            } else {
                AppDialog previous = permissionDialog;
                if (previous != null) {
                    previous.close();
                    permissionDialog = null;
                }
                AlertBuilder builder = new AlertBuilder(this);
                AlertParams params = builder.params;
                params.title = params.context.getText(R.string.b6);
                params.message = params.context.getText(R.string.as);
                builder.setPositiveListener(new DialogActionListener(this, 2));
                dialog = builder.create();
                permissionDialog = dialog;
                dialog.show();
            }
        }
        return storagePermissionGranted;
    }

    /**
     * Does nothing unless the X5 view and its extension interface both exist. Otherwise it packs
     * two boolean options and an int option of 2 under decoded keys, then passes them to a decoded
     * extension method through invokeMiscMethod.
     */
    public final void configureX5() {
        if (x5WebView != null && x5WebView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            noop();
            ViewConfiguration.getPressedStateDuration();
            bundle.putBoolean(StringDecoder.decode(decodeBase64Text("")),
                    true);
            noop();
            discard("",
                    "");
            bundle.putBoolean(StringDecoder.decode(decodeBase64Text("")),
                    false);
            noop();
            discard("",
                    "");
            bundle.putInt(StringDecoder.decode(decodeBase64Text("")),
                    2);
            IX5WebViewExtension extension = this.x5WebView.getX5WebViewExtension();
            noop();
            discard("",
                    "");
            extension.invokeMiscMethod(StringDecoder.decode(decodeBase64Text("")),
                    bundle);
        }
        noop();
    }

    public final void handleExit() {
        // Without a confirmation dialog, the first press stamps the time and shows a toast.
        // Example: a press at 10,000 ms records that time. A press at 11,500 ms is 1,500 ms later,
        // which is within 2,000, so the activity finishes and System.exit ends the process. A
        // press at 12,500 ms would be 2,500 ms later, so it shows the toast again and restarts the
        // window.
        if (!AppConfig.confirmExit) {
            // A second back press within two seconds exits the app
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                TimeUnit.values();
                System.exit(0);
            }
            noop();
            return;
        }
        // With confirmExit on, the decision goes to a dialog: confirm uses listener code 5 and
        // cancel uses code 4.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.title = activity.getString(R.string.b6);
        dialog.message = getString(R.string.an);
        String confirmText = activity.getString(R.string.ak);
        DialogActionListener confirmListener = new DialogActionListener(this, 5);
        dialog.confirmText = confirmText;
        dialog.confirmListener = confirmListener;
        String cancelText = getString(R.string.az);
        DialogActionListener cancelListener = new DialogActionListener(this, 4);
        dialog.cancelText = cancelText;
        dialog.cancelListener = cancelListener;
        dialog.show();
        noop();
    }

    /**
     * Starts the analytics SDK when a key is configured, then on API 22 and above may request a
     * set of runtime permissions chosen by four flags. It is called from onCreate only when the
     * start page is skipped.
     */
    public final void requestPermissions() {
        String analyticsKey = AppConfig.analyticsKey;
        noop();
        ViewConfiguration.getPressedStateDuration();
        if (!analyticsKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }
        if (AppConfig.requestPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String flags = AppConfig.permissionFlags;
            noop();
            // The flags must split into exactly four parts. Trailing empty parts are dropped by
            // split, so "true,false,true," gives three parts and nothing is requested.
            // parseBoolean treats anything other than a case-insensitive "true", including " true"
            // with a space, as false.
            String[] parts = flags.split(",");
            ArrayList<String> list = new ArrayList<>();
            int missing;
            if (parts.length == 4) {
                boolean first = Boolean.parseBoolean(parts[0]);
                boolean second = Boolean.parseBoolean(parts[1]);
                boolean third = Boolean.parseBoolean(parts[2]);
                boolean fourth = Boolean.parseBoolean(parts[3]);
                // Each enabled flag adds its permissions to the list: two, one, one and two
                // respectively. missing becomes 1 as soon as one checked permission is denied and
                // then stays 1, because later checks require missing to be 0. Example:
                // "true,false,true,false" with only the third permission denied puts three
                // permissions in the list and requests all three.
                if (first) {
                    noop();
                    Looper.getMainLooper();
                    String permission = StringDecoder.decode(decodeBase64Text(""));
                    int state = PermissionCompat.check(this, permission);
                    noop();
                    Thread.currentThread();
                    String permission1 = StringDecoder.decode(decodeBase64Text(""));
                    if (state == PackageManager.PERMISSION_GRANTED && PermissionCompat.check(this, permission1) == PackageManager.PERMISSION_GRANTED) {
                        missing = 0;
                    } else {
                        missing = 1;
                    }
                    list.add(permission);
                    list.add(permission1);
                } else {
                    missing = 0;
                }
                if (second) {
                    noop();
                    discard("",
                            "");
                    String permission = StringDecoder.decode(decodeBase64Text(""));
                    if (missing == 0 && PermissionCompat.check(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        missing = 0;
                    } else {
                        missing = 1;
                    }
                    list.add(permission);
                }
                if (third) {
                    noop();
                    discard("",
                            "");
                    String permission = StringDecoder.decode(decodeBase64Text(""));
                    if (missing == 0 && PermissionCompat.check(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        missing = 0;
                    } else {
                        missing = 1;
                    }
                    list.add(permission);
                }
                if (fourth) {
                    noop();
                    SystemClock.elapsedRealtime();
                    String permission = StringDecoder.decode(decodeBase64Text(""));
                    noop();
                    discard("",
                            "");
                    String permission1 = StringDecoder.decode(decodeBase64Text(""));
                    missing = missing == 0 && PermissionCompat.check(this, permission1) == PackageManager.PERMISSION_GRANTED
                            && PermissionCompat.check(this, permission) == PackageManager.PERMISSION_GRANTED ? 0 : 1;
                    list.add(permission1);
                    list.add(permission);
                }
            } else {
                missing = 0;
            }
            // The whole list is requested, including permissions already granted, whenever at
            // least one is missing.
            if (missing != 0) {
                PermissionCompat.request(this, list.toArray(new String[0]));
            }
        }
        noop();
    }

    /**
     * Caches the progress bar and sets its range to 0 to 100. If the custom drawable fails to
     * load, the error is ignored and the default drawable stays.
     */
    public final void initProgressBar() {
        (progressBar = findViewById(R.id.dn)).setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
        } catch (Exception e) {}
        noop();
    }

    /**
     * Returns false with a message when link checking is off. For urls with a decoded prefix, it
     * shows a message and may post a rewritten target, then returns true. Any other url is fetched
     * with GET, and its response headers decide the result. Success stores a header value and runs
     * a callback on the main thread.
     */
    public final boolean checkUrl(Activity activity, String url) {
        if (!AppConfig.checkLinks) {
            ConfigStore.showMessage(activity, activity.getString(R.string.ax));
            return false;
        }
        noop();
        Parcel.obtain();
        if (url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
            ConfigStore.showMessage(this, activity.getString(R.string.bb));
            noop();
            TimeUnit.values();
            // A url that also has a second decoded prefix is wrapped into target, built as base,
            // then prefix, url, separator, url and suffix. It is posted to currentWebView through
            // TaskRunnable code 7, so currentWebView must be non-null here.
            if (url.startsWith(StringDecoder.decode(decodeBase64Text("")))) {
                noop();
                SystemClock.uptimeMillis();
                String prefix = StringDecoder.decode(decodeBase64Text(""));
                StringBuilder builder = new StringBuilder(prefix).append(url);
                noop();
                Calendar.getInstance();
                StringBuilder builder1 = builder.append(StringDecoder.decode(decodeBase64Text("")))
                        .append(url);
                noop();
                discard("",
                        "");
                String query = builder1.append(StringDecoder.decode(decodeBase64Text("")))
                        .toString();
                noop();
                String base = StringDecoder.decode(decodeBase64Text(""));
                String target = new StringBuilder(base).append(query).toString();
                currentWebView.post(new TaskRunnable(this, 7, target));
            }
            return true;
        }
        HttpURLConnection connection = null;
        try {
            // The connection blocks the calling thread. The thread-id check below lets the final
            // callback reach the main thread from any caller.
            connection = (HttpURLConnection) new URL(url).openConnection();
            noop();
            discard("GET", "GET");
            connection.setRequestMethod("GET");
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            noop();
            Collections.emptySet();
            // A missing first header rejects the url. So does a list whose text form, such as "[a,
            // b]", contains a decoded marker.
            List<String> list = headerFields.get(StringDecoder.decode(decodeBase64Text("")));
            if (list == null) {
                return false;
            }
            String values = list.toString();
            noop();
            discard("",
                    "");
            if (values.contains(StringDecoder.decode(decodeBase64Text("")))) {
                return false;
            }
            noop();
            Runtime.getRuntime();
            List<String> list1 = headerFields.get(StringDecoder.decode(decodeBase64Text("")));
            if (list1 != null) {
                // The second header's values are saved in their list text form, keyed by the url.
                ConfigStore.putSetting(url, list1.toString());
            }
            connection.disconnect();
        } catch (Exception e) {
            // Every I/O or parsing failure returns false. The finally block closes the connection
            // on every path.
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        CallbackRunnable callback = new CallbackRunnable(this, activity, url, 3);
        // Compares this thread's id with the recorded main-thread id, so the callback runs at once
        // on the main thread and is posted there from any other thread.
        if (AppState.mainThreadId == android.os.Process.myTid()) {
            callback.run();
        } else {
            AppState.mainHandler.post(callback);
        }
        return true;
    }

    /**
     * Builds the home URL and shows the browser layout. It then loads launchUrl when one came with
     * the launching intent, or the built home URL otherwise, and hides the start page.
     */
    public final void loadHomePage() {
        String urls = this.homeUrl = AppConfig.homeUrls;
        noop();
        discard(",", ",");
        // A comma list picks one entry at random with equal odds. Example: "a,b,c" gives
        // nextInt(3), which is 0, 1 or 2.
        if (urls.contains(",")) {
            String[] parts = this.homeUrl.split(",");
            this.homeUrl = parts[new Random().nextInt(parts.length)];
        }
        StringBuilder builder = new StringBuilder().append(this.homeUrl);
        noop();
        // "&" is used when the chosen URL already has a query, so the added parameter never brings
        // a second "?".
        String separator = "?";
        discard("?", "?");
        if (this.homeUrl.contains("?")) {
            noop();
            System.nanoTime();
            separator = "&";
        }
        builder.append(separator);
        noop();
        Thread.currentThread();
        builder.append(StringDecoder.decode(decodeBase64Text("")));
        ContentResolver contentResolver = getContentResolver();
        noop();
        discard("",
                "");
        // The device key joins a decoded secure setting, the package name and the build serial. A
        // null setting value becomes the text "null" in the join.
        String deviceKey = Settings.Secure.getString(contentResolver,
                StringDecoder.decode(decodeBase64Text("")))
                + getPackageName() + Build.SERIAL;
        try {
            noop();
            discard("", "");
            Collections.emptyList();
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] bytes = deviceKey.getBytes();
            ViewConfiguration.getLongPressTimeout();
            byte[] hash = digest.digest(bytes);
            StringBuilder hex = new StringBuilder();
            // Each digest byte is masked to 0 to 255 and written as two lowercase hex digits.
            // Example: 0x0a gives "a", padded to "0a", and -1 gives 255, which is "ff". Only the
            // first 10 characters are kept, so the digest must be at least 5 bytes.
            for (int i = 0; i < hash.length; i++) {
                String digits = Integer.toHexString(hash[i] & 0xff);
                if (digits.length() < 2) {
                    hex.append(0);
                }
                hex.append(digits);
            }
            deviceKey = hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.homeUrl = builder.append(deviceKey).toString();
        this.browserLayout.setVisibility(View.VISIBLE);
        URL url = launchUrl;
        // homeUrl keeps the decorated home address even when launchUrl is loaded instead.
        loadUrl(url == null ? this.homeUrl : url.toString());
        startPageLayout.setVisibility(View.GONE);
        noop();
    }

    public final void loadUrl(String url) {
        try {
            // With no active view, the call is dropped. Any exception from loading or focusing is
            // also swallowed.
            if (currentWebView == null) {
                noop();
                return;
            }
            if (currentWebView instanceof X5WebViewHolder) {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            // The web view is focused so key input goes to the page.
            this.currentWebView.requestFocus();
        } catch (Exception e) {}
        noop();
    }

    /**
     * Delivers a file-chooser result for request code 10000 to the multi-Uri callback of the
     * active view type, then clears it. The web view waits for that value, null included, before
     * it can open another chooser, so each pending callback gets exactly one value.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (currentWebView instanceof X5WebViewHolder) {
            if (requestCode != 10000 || x5FilesCallback == null) {
                noop();
                return;
            }
            Uri[] uris;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // ClipData carries multi-select results. Example: three picked files give a
                // three-element array, unless a data string is present.
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    uris = null;
                }
                // A non-null data string replaces any ClipData array with a single Uri, so one
                // picked file always gives an array of length 1.
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                uris = null;
            }
            x5FilesCallback.onReceiveValue(uris);
            x5FilesCallback = null;
        } else if (requestCode == 10000 && fileCallback != null) {
            Uri[] uris;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    uris = null;
                }
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                uris = null;
            }
            fileCallback.onReceiveValue(uris);
            fileCallback = null;
        }
        noop();
    }

    public final void updateAddress(String url) {
        // After showing the url in the address field, it checks up to four decoded substrings in
        // order. The first one contained triggers a load of its own decoded address, and at most
        // one load happens.
        urlInput.setText(url);
        noop();
        discard("",
                "");
        if (!url.contains(StringDecoder.decode(decodeBase64Text("")))) {
            noop();
            if (!url.contains(StringDecoder.decode(decodeBase64Text("")))) {
                noop();
                discard("",
                        "");
                if (!url.contains(StringDecoder.decode(decodeBase64Text("")))) {
                    noop();
                    discard("",
                            "");
                    if (url.contains(StringDecoder.decode(decodeBase64Text("")))) {
                        noop();
                        Runtime.getRuntime();
                        loadUrl(StringDecoder.decode(decodeBase64Text("")));
                    }
                } else {
                    noop();
                    Runtime.getRuntime();
                    loadUrl(StringDecoder.decode(decodeBase64Text("")));
                }
            } else {
                noop();
                Runtime.getRuntime();
                loadUrl(StringDecoder.decode(decodeBase64Text("")));
            }
        } else {
            noop();
            Runtime.getRuntime();
            loadUrl(StringDecoder.decode(decodeBase64Text("")));
        }
        noop();
    }

    /**
     * EventBus calls this on the main thread. The two code checks are independent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        int code = event.code;
        if (code == 33221) {
            // data must be a String here, or the cast throws.
            loadUrl((String) event.data);
        }
        if (event.code == 332341) {
            // The same countdown class started in onCreate, but with 1500 and 500 instead of 3000
            // and 1000, and mode 1 instead of 0.
            new SplashCountdown(this, 1500L, 500L, 1).start();
        }
        noop();
    }

    /**
     * Shows a three-item list. Taps go to listener code 3, and dismissing it goes to
     * DialogCancelListener. AppConfig.beforeOptionsDialog runs first.
     */
    public final void showOptionsDialog() {
        AppConfig.beforeOptionsDialog(this);
        String[] items = {getString(R.string.ag), getString(R.string.at), getString(R.string.ae)};
        AlertBuilder builder = new AlertBuilder(this);
        DialogActionListener itemListener = new DialogActionListener(this, 3);
        AlertParams params = builder.params;
        params.items = items;
        params.itemListener = itemListener;
        params.cancelListener = new DialogCancelListener(this);
        builder.create().show();
        noop();
    }

    /**
     * Logs every result under the tag "==", then handles two request codes. Code 11 with RESULT_OK
     * delivers captureUri. Code 10000 delivers chooser picks. A canceled result of any code clears
     * all pending callbacks with null.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        noop();
        discard("",
                "");
        String prefix = StringDecoder.decode(decodeBase64Text(""));
        StringBuilder builder = new StringBuilder(prefix).append(requestCode);
        noop();
        discard("",
                "");
        StringBuilder builder1 = builder.append(StringDecoder.decode(decodeBase64Text("")))
                .append(resultCode);
        noop();
        Calendar.getInstance();
        String text = builder1.append(StringDecoder.decode(decodeBase64Text("")))
                .append(data).toString();
        noop();
        Log.e("==", text);
        if (resultCode == RESULT_OK) {
            if (currentWebView instanceof X5WebViewHolder) {
                // For X5, the multi-Uri callback takes priority. The single-Uri callback receives
                // captureUri only when no array callback is waiting.
                if (requestCode == 11) {
                    ValueCallback filesCallback = this.x5FilesCallback;
                    if (filesCallback != null) {
                        filesCallback.onReceiveValue(new Uri[]{captureUri});
                        this.x5FilesCallback = null;
                    } else {
                        ValueCallback singleCallback = this.x5FileCallback;
                        if (singleCallback != null) {
                            singleCallback.onReceiveValue(captureUri);
                            this.x5FileCallback = null;
                        }
                    }
                }
            } else if (requestCode == 11) {
                android.webkit.ValueCallback callback = this.fileCallback;
                if (callback != null) {
                    callback.onReceiveValue(new Uri[]{captureUri});
                    this.fileCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            cancelFileCallbacks();
        }
        // After a cancel, cancelFileCallbacks has already nulled the callbacks, so both branches
        // below return early.
        if (requestCode == 10000) {
            if (currentWebView instanceof X5WebViewHolder) {
                if (this.x5FileCallback == null && this.x5FilesCallback == null) {
                    noop();
                    return;
                }
                // The single callback gets the returned Uri, or null when the result is not OK or
                // there is no data.
                Uri uri = data != null && resultCode == RESULT_OK ? data.getData() : null;
                if (this.x5FilesCallback == null) {
                    ValueCallback singleCallback = this.x5FileCallback;
                    if (singleCallback != null) {
                        singleCallback.onReceiveValue(uri);
                        this.x5FileCallback = null;
                    }
                } else {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            } else {
                if (this.fileCallback == null) {
                    noop();
                    return;
                }
                if (data != null && resultCode == RESULT_OK) {
                    data.getData();
                }
                if (this.fileCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
        noop();
    }

    /**
     * The page history is used first, and handleExit runs only when there is nothing to go back
     * to. In the system branch, a null currentWebView also leads to handleExit.
     */
    @Override
    public final void onBackPressed() {
        if (currentWebView instanceof X5WebViewHolder) {
            if (x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                handleExit();
            }
        } else if (currentWebView != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            handleExit();
        }
        noop();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        noop();
    }

    /**
     * Sets up the window, then either finishes at once or builds the browser UI. After that it
     * runs the notice, update and activation checks and finally wires the start page or guide. The
     * order matters: requestPermissions and the permission requests can start before
     * setContentView, and the early return for a disabled start page skips all start-page wiring.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        if (AppConfig.fullScreen) {
            int sdk = Build.VERSION.SDK_INT;
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen insets. On API 28 and
            // above the cutout helper adjusts the same attributes before they are written back.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (sdk >= Build.VERSION_CODES.P) {
                CutoutHelper.apply(attributes);
            }
            getWindow().setAttributes(attributes);
        }
        noop();
        discard("", "");
        // A non-empty statusBarColor must be a format Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        if (!"".equals(AppConfig.statusBarColor)) {
            ColorUtils.applyStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }
        noop();
        discard("", "");
        if (!"".equals(AppConfig.orientation)) {
            noop();
            Calendar.getInstance();
            // A value equal to the decoded constant means portrait, and any other non-empty value
            // means landscape.
            setRequestedOrientation(decodeBase64Text("").equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // When this launch only brought an existing task to the front, the new instance finishes
        // at once, leaving the existing screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            noop();
            return;
        }
        HashMap values = ConfigStore.settings;
        noop();
        String startKey = StringDecoder.decode(decodeBase64Text(""));
        String startValue;
        if (values.containsKey(startKey)) {
            startValue = (String) values.get(startKey);
        } else {
            noop();
            discard("", "");
            startValue = decodeBase64Text("");
        }
        noop();
        discard("", "");
        // The start page is skipped when the stored value equals a decoded constant or when
        // AppConfig turns the start page off. Only then are permissions requested here.
        boolean skipStartPage = startValue.equals(decodeBase64Text(""));
        if (!AppConfig.showStartPage) {
            skipStartPage = true;
        }
        if (skipStartPage) {
            requestPermissions();
        }
        setContentView(R.layout.aa);
        View popupView = getLayoutInflater().inflate(R.layout.ae, null);
        (menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)).setOutsideTouchable(true);
        popupView.findViewById(R.id.e5).setOnClickListener(new ActionClickListener(this, 3));
        popupView.findViewById(R.id.e6).setOnClickListener(new ActionClickListener(this, 6));
        // The guard prevents registering twice, because EventBus throws when the same subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // No intent data causes a NullPointerException, and a non-URL causes
                // MalformedURLException. Both are caught, so launchUrl stays null and the home URL
                // is used.
                String data = intent.getData().toString();
                launchUrl = new URL(data);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {}
        }
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {}
        startPageLayout = findViewById(R.id.d9);
        this.browserLayout = findViewById(R.id.d8);
        if (!AppConfig.allowScreenshots) {
            // FLAG_SECURE blocks screenshots and screen recording of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        backButton = findViewById(R.id.cv);
        this.forwardButton = findViewById(R.id.cy);
        this.menuButton = findViewById(R.id.cx);
        homeButton = findViewById(R.id.cz);
        urlInput = findViewById(R.id.dy);
        goButton = findViewById(R.id.d0);
        iconView = findViewById(R.id.cs);
        View topBar = findViewById(R.id.e2);
        topBar.setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.cu).setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new ActionClickListener(this, 4));
        this.forwardButton.setOnClickListener(new ActionClickListener(this, 5));
        urlInput.setOnKeyListener(new UrlKeyListener(this));
        goButton.setOnClickListener(new ActionClickListener(this, 7));
        urlInput.setOnFocusChangeListener(new FocusListener(this, 1));
        urlInput.addTextChangedListener(new UrlTextWatcher(this, 1));
        homeButton.setOnClickListener(new ActionClickListener(this, 8));
        this.menuButton.setOnClickListener(new ActionClickListener(this, 9));
        iconView.setOnClickListener(new ActionClickListener(this, 10));
        messageHandler.sendEmptyMessageDelayed(1, 10L);
        if (AppConfig.showNotice) {
            String noticeMessage = AppConfig.noticeMessage;
            String noticeUrl = AppConfig.noticeUrl;
            boolean cancelable = AppConfig.noticeCancelable;
            // The builder already makes the dialog non-cancelable, so back and outside taps never
            // close it. The cancelable flag only reaches the negative button's listener.
            Dialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.b6)).setMessage(noticeMessage)
                    .setCancelable(false).setNegativeButton(getString(R.string.ai), new NegativeListener(cancelable))
                    .setPositiveButton(getString(R.string.ak), new LinkMenuListener(this, noticeUrl)).create();
            if (!cancelable) {
                dialog.setCancelable(false);
            }
            dialog.show();
        }
        if (AppConfig.checkUpdate) {
            String updateUrl = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;
            // On API 22 and above, two decoded permissions are requested when the first is denied.
            // The request is asynchronous, so the download thread below starts whatever the
            // answer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                noop();
                ViewConfiguration.getPressedStateDuration();
                String permission = StringDecoder.decode(decodeBase64Text(""));
                if (PermissionCompat.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    noop();
                    discard("",
                            "");
                    PermissionCompat.request(this,
                            new String[]{StringDecoder.decode(decodeBase64Text("")),
                            permission});
                }
            }
            DownloadTask task = new DownloadTask(this, updateUrl, forceUpdate);
            new Thread(task).start();
        }
        // The labeled block lets an expired activation show its dialog and skip the remaining
        // activation checks with break.
        activation: {
            if (AppConfig.activationEnabled) {
                String activationId = AppConfig.activationId;
                String activationToken = AppConfig.activationToken;
                int versionCode = BuildInfo.versionCode;
                SharedPreferences preferences = getPreferences(0);
                noop();
                System.nanoTime();
                String dateKey = StringDecoder.decode(decodeBase64Text(""));
                noop();
                if (!preferences.getString(dateKey, "").equals("")) {
                    String storedDate = getPreferences(0).getString(dateKey, "");
                    // The stored date is parsed with the Date(String) constructor, which throws
                    // IllegalArgumentException on text it cannot parse. A date at or before now
                    // counts as expired.
                    if (new Date(storedDate).compareTo(new Date()) <= 0) {
                        AlertDialog dialog = new AlertDialog.Builder(this).create();
                        noop();
                        Calendar.getInstance();
                        dialog.setMessage(StringDecoder.decode(decodeBase64Text("")));
                        noop();
                        Collections.emptyList();
                        dialog.setTitle(StringDecoder.decode(decodeBase64Text("")));
                        dialog.setCancelable(false);
                        ActivationListener listener = new ActivationListener(this, activationId, activationToken);
                        noop();
                        VelocityTracker.obtain();
                        // Button -2 is AlertDialog.BUTTON_NEGATIVE. The dialog is not cancelable,
                        // so this button is its only exit.
                        dialog.setButton(-2,
                                StringDecoder.decode(decodeBase64Text("")),
                                listener);
                        dialog.show();
                        break activation;
                    }
                    noop();
                    String prefix = StringDecoder.decode(decodeBase64Text(""));
                    StringBuilder builder = new StringBuilder(prefix);
                    noop();
                    discard("",
                            "");
                    String pattern = StringDecoder.decode(decodeBase64Text(""));
                    DateFormat format = new SimpleDateFormat(pattern);
                    String storedDate1 = getPreferences(0).getString(dateKey, "");
                    StringBuilder builder1 = builder.append(format.format(new Date(storedDate1)));
                    noop();
                    Calendar.getInstance();
                    // A duration of 1 is Toast.LENGTH_LONG. The message shows the stored expiry
                    // formatted with a decoded pattern.
                    Toast.makeText(this,
                            builder1.append(StringDecoder.decode(decodeBase64Text("")))
                            .toString(), 1).show();
                }
                SharedPreferences preferences1 = getPreferences(0);
                noop();
                discard("",
                        "");
                String state = preferences1.getString(StringDecoder.decode(decodeBase64Text("")),
                        "");
                noop();
                Locale.getDefault();
                // Activation is skipped only when the stored state equals a decoded constant and
                // the stored device id matches AppConfig.deviceId. Any other combination calls
                // activate.
                if (state.equals(decodeBase64Text(""))) {
                    SharedPreferences preferences2 = getPreferences(0);
                    noop();
                    TimeUnit.values();
                    if (!preferences2.getString(StringDecoder.decode(decodeBase64Text("")),
                            "").equals(AppConfig.deviceId(this))) {
                        AppConfig.activate(this, activationId, activationToken);
                    }
                } else {
                    AppConfig.activate(this, activationId, activationToken);
                }
            }
        }
        startPageLayout.setVisibility(AppConfig.showStartPage ? View.VISIBLE : View.GONE);
        new EditText(this).setOnTouchListener(new TouchListener(1, this));
        messageText = findViewById(R.id.dj);
        primaryButton = findViewById(R.id.dh);
        secondaryButton = findViewById(R.id.dk);
        thirdButton = findViewById(R.id.di);
        overlayView = findViewById(R.id.d7);
        if (!AppConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // With no start page, the method stops here. The guide and countdown fields then stay
        // null.
        if (!AppConfig.showStartPage) {
            noop();
            return;
        }
        startPageWebView = findViewById(R.id.eb);
        this.guideFrame = findViewById(R.id.dc);
        startFrame = findViewById(R.id.db);
        countdownText = findViewById(R.id.d3);
        // The guide is shown only on a run that does not skip the start page, with the guide
        // enabled, and it replaces the countdown.
        if (!skipStartPage && AppConfig.guideEnabled) {
            if (countdownText != null) {
                countdownText.setVisibility(View.GONE);
            }
            if (guideFrame != null) {
                guideFrame.setVisibility(View.VISIBLE);
            }
        } else {
            if (guideFrame != null) {
                guideFrame.setVisibility(View.GONE);
            }
            if (AppConfig.guideEnabled) {
                HashMap values1 = ConfigStore.settings;
                noop();
                SystemClock.elapsedRealtime();
                String key = StringDecoder.decode(decodeBase64Text(""));
                String value;
                if (values1.containsKey(key)) {
                    value = (String) values1.get(key);
                } else {
                    noop();
                    Parcel.obtain();
                    value = decodeBase64Text("");
                }
                noop();
                TimeUnit.values();
                // When the guide is enabled, the start page is being skipped and a stored value
                // differs from a decoded constant, a fresh instance is started and this one
                // finishes. The rest of this method still runs on the finishing instance.
                if (!value.equals(decodeBase64Text(""))) {
                    startActivity(new Intent(this, BrowserActivity.class));
                    finish();
                }
            }
        }
        findViewById(R.id.e4).setOnClickListener(new ActionClickListener(this, 11));
        findViewById(R.id.e3).setOnClickListener(new ActionClickListener(this, 12));
        findViewById(R.id.dd).setOnClickListener(new NavClickListener(this, skipStartPage, 0));
        findViewById(R.id.d3).setOnClickListener(new NavClickListener(this, skipStartPage, 1));
        findViewById(R.id.df).setOnClickListener(new ActionClickListener(this, 13));
        findViewById(R.id.dg).setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.cw).setOnClickListener(new ActionClickListener(this, 0));
        countdownText.setVisibility(View.GONE);
        // The countdown starts whenever the guide is not shown. Its text is visible only if
        // showCountdown is set.
        if (!AppConfig.guideEnabled || skipStartPage) {
            countdownText.setVisibility(AppConfig.showCountdown ? View.VISIBLE : View.GONE);
            new SplashCountdown(this, 3000L, 1000L, 0).start();
        }
        noop();
    }

    /**
     * Unregisters from EventBus first, then removeCallbacksAndMessages(null) drops every pending
     * message and callback so none reach the destroyed activity. Only the active web view type is
     * destroyed.
     */
    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        messageHandler.removeCallbacksAndMessages(null);
        if (currentWebView != null) {
            if (currentWebView instanceof X5WebViewHolder) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        super.onDestroy();
        noop();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back only while AppState.customViewShown is set: it clears the flag and restores
        // orientation and full-screen state using the same mapping as onCreate. Other keys, and
        // back with the flag clear, go to the default handling, which leads back to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppState.customViewShown) {
            AppState.customViewShown = false;
            String orientation = AppConfig.orientation;
            noop();
            discard("", "");
            if (!"".equals(orientation)) {
                String orientation1 = AppConfig.orientation;
                noop();
                discard("", "");
                setRequestedOrientation(decodeBase64Text("").equals(orientation1) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setFullScreen(AppConfig.fullScreen);
            // With backNavigation on, the key is consumed by one step back in history and the
            // buttons are refreshed. When there is no history, it falls through to the default
            // handling.
            if (AppConfig.backNavigation) {
                if (currentWebView instanceof X5WebViewHolder) {
                    if (x5WebView.canGoBack()) {
                        x5WebView.goBack();
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavButtons();
                        }
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
                if (currentWebView != null && systemWebView.canGoBack()) {
                    systemWebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavButtons();
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // The new intent's data is loaded into the current view only when a view exists. getIntent
        // still returns the original intent.
        if (intent != null && currentWebView != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
        noop();
    }

    @Override
    public final void onPause() {
        super.onPause();
        noop();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result counts. Example: [GRANTED, DENIED] gives true, and an empty
            // array, as on an interrupted request, gives false.
            storagePermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        noop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        noop();
    }

    /**
     * Sends null to every pending upload callback of the active view type and clears it. This ends
     * the web view's wait, so the user can open the chooser again. For X5 both callbacks are
     * cleared.
     */
    public final void cancelFileCallbacks() {
        if (currentWebView instanceof X5WebViewHolder) {
            ValueCallback filesCallback = this.x5FilesCallback;
            if (filesCallback != null) {
                filesCallback.onReceiveValue(null);
                this.x5FilesCallback = null;
            }
            ValueCallback singleCallback = this.x5FileCallback;
            if (singleCallback != null) {
                singleCallback.onReceiveValue(null);
                this.x5FileCallback = null;
            }
        } else {
            android.webkit.ValueCallback callback = this.fileCallback;
            if (callback != null) {
                callback.onReceiveValue(null);
                this.fileCallback = null;
            }
        }
        noop();
    }

    /**
     * Toggles each bar only if it is configured to show, so a disabled bar stays hidden when
     * leaving full screen. The progress bar is always toggled.
     */
    public final void setFullScreen(boolean fullScreen) {
        if (AppConfig.showTopBar) {
            findViewById(R.id.e2).setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        }
        if (AppConfig.showBottomBar) {
            findViewById(R.id.cu).setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.dn).setVisibility(!fullScreen ? View.VISIBLE : View.GONE);
        // The mask is always FLAG_FULLSCREEN, so true sets that bit and false clears it without
        // touching other window flags.
        int flags = fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        activity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        noop();
    }
}
