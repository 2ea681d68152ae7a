/*
 * Bundles one deferred action into a Runnable: a constructor records an integer kind and two
 * untyped objects, and run() switches on the kind to cast them and carry out a single step. The
 * steps include showing an overflow menu popup, detaching lifecycle callbacks, calling a cached
 * reflective method, dispatching to route handlers, finishing a queued request, posting an event,
 * loading or checking a URL, answering web permission requests and reporting a saved file. The
 * meaning of target and argument is fixed per kind, so the caller must pair the right kind with
 * the right object types or run() throws ClassCastException. Keys, messages and log tags are
 * produced at run time by StringDecoder.decode over unwrap's output.
 */
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.function.Consumer;

import androidx.activity.LinkCheckFallback;
import androidx.fragment.app.FontStyleReader;

import app.browser.main.R;

import app.browser.ViewState;
import app.webview.PermissionHandler;
import app.webview.LegacyPermissionHandler;
import app.webview2.RouteTable;
import app.data.AlertBuilder;
import app.data.AlertParams;
import app.data.BrowserBridge;
import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;
import dialogs.DialogClickListener;
import requests.RequestBucket;
import requests.RequestItem;
import requests.RequestQueue;
import org.greenrobot.eventbus.EventBus;
import events.TaskResult;
import helpers.PermissionHelper;
import app.permission.PermissionCompat;
import compat.LifecycleCallbacks;
import compat.ReflectCache;
import menu.MenuParams;
import menu.MenuStateListener;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(); 0 to 12 have dedicated cases and any other value falls to the
     * toast branch.
     */
    public final int kind;
    /**
     * Primary object of the action, such as the presenter, bus, activity or file; its expected
     * type depends on kind.
     */
    public final Object target;
    /**
     * Secondary object of the action, such as the popup helper, request, URL or Context; for the
     * default branch it must be a Context.
     */
    public final Object argument;

    /**
     * Same fields as the other two-object constructor; only the parameter order differs, so
     * callers must match the order they pass.
     */
    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        empty();
    }

    public TaskRunnable(Object argument, Object target, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
        empty();
    }

    /**
     * Fixes kind 6, so run() later polls one result from a new RouteTable built with 10 and posts
     * it to this bus.
     */
    public TaskRunnable(EventBus eventBus) {
        this.kind = 6;
        this.target = eventBus;
        this.argument = new RouteTable(10);
        empty();
    }

    /** Base64-decodes the input and cleans it up; returns the input unchanged when that fails. */
    public static String unwrap(String value) {
        String part;
        try {
            ViewConfiguration.getPressedStateDuration();
            byte[] bytes = Base64.decode(value, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            empty();
            // Splitting on an empty pattern yields one element per character, so index 1 is the
            // second character of the decoded text; text under two characters throws and is caught
            // below.
            String[] pieces = decoded.split("");
            Calendar.getInstance();
            part = pieces[1];
        } catch (Exception e) {
            empty();
            return value;
        }
        Collections.emptyList();
        empty();
        ignore("\\'", "\\'");
        empty();
        SystemClock.elapsedRealtime();
        // The Java literal here is a backslash followed by a quote, which is turned into a bare
        // quote.
        String unescaped = part.replace("\\'", "'");
        Collections.emptySet();
        empty();
        ignore("", "");
        empty();
        ignore("\n", "\n");
        String withBreaks = unescaped.replace("", "\n");
        Collections.emptyList();
        empty();
        ignore("", "");
        empty();
        VelocityTracker.obtain();
        String result = withBreaks.replace("", "");
        empty();
        return result;
    }

    /**
     * Accepts two strings and discards them; it has no effect on any result.
     */
    public static void ignore(String first, String second) {}

    /**
     * Always returns a new empty-string literal reference; callers here ignore the return value.
     */
    public static String empty() {
        return "";
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0: argument is the popup helper to show; target owns the menu, its anchor
                // view and the pending-open slot.
                MenuPresenter presenter = (MenuPresenter) this.target;
                MenuParams menuParams = presenter.menu;
                // The menu listener is told about the state change before any popup is shown, even
                // if the view turns out to be detached.
                if (menuParams != null) {
                    MenuStateListener listener = menuParams.listener;
                    if (listener != null) {
                        listener.onMenuStateChanged(menuParams);
                    }
                }
                View menuView = presenter.menuView;
                // A null window token means the view is not attached, in which case showing a
                // popup would fail, so the popup step is skipped.
                if (menuView != null && menuView.getWindowToken() != null) {
                    MenuPopupHelper menuPopupHelper = (MenuPopupHelper) this.argument;
                    boolean shown = false;
                    if (!menuPopupHelper.isShowing()) {
                        // A helper that is not showing is shown only if it has an anchor; without
                        // one, shown stays false and the popup is not recorded.
                        if (menuPopupHelper.anchor != null) {
                            menuPopupHelper.show(0, 0, false, false);
                            shown = true;
                        }
                    } else {
                        shown = true;
                    }
                    if (shown) {
                        // Remembers the visible popup so the presenter can later refer to it; a
                        // popup that could not be shown is not stored.
                        presenter.overflowPopup = menuPopupHelper;
                    }
                }
                // Cleared on every path, attached or not, so this queued open is treated as
                // consumed.
                presenter.pendingOpen = null;
                empty();
                return;
            }
            case 1: {
                ((LifecycleCallbacks) this.argument).token = this.target;
                empty();
                return;
            }
            case 2: {
                Application application = (Application) this.argument;
                LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) this.target;
                SystemClock.elapsedRealtime();
                // Kind 2: detaches the callbacks from the application so they receive no further
                // activity events.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                empty();
                return;
            }
            case 3: {
                // Invokes the cached reflective method, preferring the three-argument form.
                try {
                    Method primaryMethod = ReflectCache.primaryMethod;
                    Object obj = this.target;
                    Object receiver = this.argument;
                    // The three-argument form is used when primaryMethod was cached; otherwise the
                    // two-argument fallback is invoked with the same first two values.
                    if (primaryMethod != null) {
                        Object[] args = new Object[3];
                        args[0] = obj;
                        args[1] = Boolean.FALSE;
                        empty();
                        ignore("", "");
                        // Third argument comes from decoding unwrap's output at call time.
                        args[2] = StringDecoder.decode(unwrap(""));
                        Resources.getSystem();
                        primaryMethod.invoke(receiver, args);
                    } else {
                        Method fallbackMethod = ReflectCache.fallbackMethod;
                        Object[] args = {obj, Boolean.FALSE};
                        Parcel.obtain();
                        // If fallbackMethod is also null, this throws NullPointerException, which
                        // lands in the RuntimeException handler and, not being exactly
                        // RuntimeException, is swallowed.
                        fallbackMethod.invoke(receiver, args);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException, not a subclass, whose message starts with the
                    // decoded prefix is rethrown; every other runtime exception is dropped
                    // silently.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        empty();
                        ignore("", "");
                        if (message.startsWith(StringDecoder.decode(unwrap("")))) {
                            throw e;
                        }
                    }
                } catch (Throwable t) {
                    empty();
                    ignore("", "");
                    String tag = StringDecoder.decode(unwrap(""));
                    empty();
                    ignore("", "");
                    Log.e(tag, StringDecoder.decode(unwrap("")), t);
                }
                empty();
                return;
            }
            case 4: {
                // Kind 4: target holds the routes map and argument is the value delivered to each
                // handler registered under the decoded key.
                RouteTable routeTable = (RouteTable) this.target;
                FontStyleReader value = (FontStyleReader) this.argument;
                if (value != null) {
                    empty();
                    ViewConfiguration.getPressedStateDuration();
                    String key = StringDecoder.decode(unwrap(""));
                    LinkedList<Consumer<FontStyleReader>> handlers = routeTable.routes.get(key);
                    // A miss is retried while holding the interned key, so a reader that races
                    // with a writer locking on the same interned string sees a list added
                    // meanwhile.
                    if (handlers == null) {
                        synchronized (key.intern()) {
                            handlers = routeTable.routes.get(key);
                        }
                    }
                    if (handlers != null) {
                        // No handlers under the key means the value is dropped without error.
                        RouteTable.dispatch(handlers, value);
                    }
                    empty();
                    return;
                }
                empty();
                ignore("", "");
                String message = StringDecoder.decode(unwrap(""));
                // A null value is rejected with an exception rather than silently skipped.
                throw new IllegalArgumentException(message);
            }
            case 5: {
                RequestBucket requestBucket = (RequestBucket) this.target;
                RequestQueue requestQueue = requestBucket.owner.queue;
                RequestItem requestItem = (RequestItem) this.argument;
                // Kind 5: the queue is told the request finished before its id is removed from the
                // bucket's pending set.
                requestQueue.finish(requestItem);
                // The id is boxed so it is removed as a value; a raw int on a List would select
                // removal by index.
                requestBucket.pending.remove(Integer.valueOf(requestItem.id));
                empty();
                return;
            }
            case 6: {
                // Kind 6: each run takes exactly one result; an empty table ends in
                // IllegalStateException instead of posting null.
                TaskResult result = ((RouteTable) this.argument).poll();
                if (result == null) {
                    empty();
                    Locale.getDefault();
                    String message = StringDecoder.decode(unwrap(""));
                    throw new IllegalStateException(message);
                }
                ((EventBus) this.target).post(result);
                empty();
                return;
            }
            case 7: {
                ((BrowserActivity) this.target).loadUrl((String) this.argument);
                empty();
                return;
            }
            case 8: {
                BrowserBridge browserBridge = (BrowserBridge) this.target;
                BrowserActivity browserActivity = browserBridge.browser;
                // Kinds 8 and 9 share this check; when checkUrl rejects the URL, a
                // LinkCheckFallback wrapping this task with code 10 or 11 is posted to the
                // browser's handler to run later.
                if (!browserActivity.checkUrl(browserActivity.activity, (String) this.argument)) {
                    browserActivity.handler.post(new LinkCheckFallback(10, this));
                }
                empty();
                return;
            }
            case 9: {
                ViewState viewState = (ViewState) this.target;
                BrowserActivity browserActivity = viewState.browser;
                if (!browserActivity.checkUrl(browserActivity.activity, (String) this.argument)) {
                    browserActivity.handler.post(new LinkCheckFallback(11, this));
                }
                empty();
                return;
            }
            case 10: {
                PermissionHandler permissionHandler = (PermissionHandler) this.target;
                PermissionRequest permissionRequest = (PermissionRequest) this.argument;
                // Kind 10: each requested resource is matched against decoded markers to choose
                // one Android permission; when several resources match, the last assignment in the
                // loop wins.
                String[] resources = permissionRequest.getResources();
                int length = resources.length;
                empty();
                ignore("", "");
                String permission = "";
                for (int i = 0; i < length; i++) {
                    String resource = resources[i];
                    empty();
                    if (!resource.contains(StringDecoder.decode(unwrap("")))) {
                        empty();
                        Looper.getMainLooper();
                        if (resource.contains(StringDecoder.decode(unwrap("")))) {
                            empty();
                            Runtime.getRuntime();
                            permission = StringDecoder.decode(unwrap(""));
                        }
                    } else {
                        empty();
                        Runtime.getRuntime();
                        permission = StringDecoder.decode(unwrap(""));
                    }
                    empty();
                    ignore("", "");
                    // Resources matching neither of these two markers skip the final assignment; a
                    // match overwrites permission with a third decoded value.
                    if (!resource.contains(StringDecoder.decode(unwrap("")))) {
                        empty();
                        ignore("", "");
                        if (!resource.contains(StringDecoder.decode(unwrap("")))) {
                            continue;
                        }
                    }
                    empty();
                    ViewConfiguration.getPressedStateDuration();
                    permission = StringDecoder.decode(unwrap(""));
                }
                // Starts as denied, so an empty permission or a null context both end in deny().
                boolean allowed = false;
                if (!"".equals(permission)) {
                    Context context = permissionHandler.browser.context;
                    String[] permissions = {permission};
                    if (context != null) {
                        Boolean granted;
                        // Runtime checks exist from API 23; earlier versions treat an install-time
                        // permission as already granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for (String requested : permissions) {
                                if (PermissionCompat.check(context, requested) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                // Missing permission triggers a system request, but this web
                                // request is still denied now, since the system answer arrives
                                // later; the user must retry after granting.
                                PermissionCompat.request((Activity) context, permissions);
                                granted = Boolean.FALSE;
                            } else {
                                granted = Boolean.TRUE;
                            }
                        } else {
                            granted = Boolean.TRUE;
                        }
                        // Shows a hint only on the path where the permission had to be requested.
                        if (!granted) {
                            empty();
                            ignore("", "");
                            PermissionHelper.showHint(context, StringDecoder.decode(unwrap("")));
                        }
                        allowed = granted;
                    }
                }
                if (allowed) {
                    // On success every requested resource is granted, not only the one that was
                    // matched.
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
                empty();
                return;
            }
            case 11: {
                // Kind 11 repeats kind 10's matching and grant logic for the alternate web
                // engine's PermissionRequest type and its own handler.
                LegacyPermissionHandler legacyPermissionHandler = (LegacyPermissionHandler) this.target;
                com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest2 = (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.argument;
                String[] resources2 = permissionRequest2.getResources();
                int length = resources2.length;
                empty();
                Parcel.obtain();
                String permission = "";
                // Matching, last-match-wins and ordering are the same as in kind 10; a change to
                // one branch likely needs the same change here.
                for (int i = 0; i < length; i++) {
                    String resource = resources2[i];
                    empty();
                    ignore("", "");
                    if (!resource.contains(StringDecoder.decode(unwrap("")))) {
                        empty();
                        if (resource.contains(StringDecoder.decode(unwrap("")))) {
                            empty();
                            permission = StringDecoder.decode(unwrap(""));
                        }
                    } else {
                        empty();
                        permission = StringDecoder.decode(unwrap(""));
                    }
                    empty();
                    ignore("", "");
                    if (!resource.contains(StringDecoder.decode(unwrap("")))) {
                        empty();
                        ignore("", "");
                        if (!resource.contains(StringDecoder.decode(unwrap("")))) {
                            continue;
                        }
                    }
                    empty();
                    Collections.emptySet();
                    permission = StringDecoder.decode(unwrap(""));
                }
                boolean allowed = false;
                if (!"".equals(permission)) {
                    Context context = legacyPermissionHandler.browser.context;
                    String[] permissions = {permission};
                    if (context != null) {
                        Boolean granted;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for (String requested : permissions) {
                                if (PermissionCompat.check(context, requested) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                // As in kind 10, a missing permission is requested and the current
                                // request denied.
                                PermissionCompat.request((Activity) context, permissions);
                                granted = Boolean.FALSE;
                            } else {
                                granted = Boolean.TRUE;
                            }
                        } else {
                            granted = Boolean.TRUE;
                        }
                        if (!granted) {
                            empty();
                            ignore("", "");
                            PermissionHelper.showHint(context, StringDecoder.decode(unwrap("")));
                        }
                        allowed = granted;
                    }
                }
                if (allowed) {
                    // Grants every requested resource of the engine's request once the permission
                    // is confirmed.
                    permissionRequest2.grant(permissionRequest2.getResources());
                } else {
                    permissionRequest2.deny();
                }
                empty();
                return;
            }
            case 12: {
                // Kind 12: target is the saved file and argument the Context used for the
                // broadcast and the dialog.
                Context context = (Context) this.argument;
                File file = (File) this.target;
                Uri uri = Uri.fromFile(file);
                empty();
                ignore("", "");
                String action = StringDecoder.decode(unwrap(""));
                // The broadcast carries the file's file: Uri with a decoded action so other
                // components can react to the new file.
                context.sendBroadcast(new Intent(action, uri));
                AlertBuilder alertBuilder = new AlertBuilder(context);
                AlertParams params = alertBuilder.params;
                params.title = params.context.getText(R.string.save_dialog_title);
                // The saved file is formatted into the localized message template, so the template
                // is expected to hold a string placeholder.
                params.message = String.format(context.getString(R.string.save_dialog_message), file);
                // Listener code 1 handles the positive button and code 0 the cancel event; both
                // receive this task.
                DialogClickListener positiveListener = new DialogClickListener(this, 1);
                params.positiveButtonText = params.context.getText(R.string.save_dialog_positive);
                params.positiveButtonListener = positiveListener;
                alertBuilder.setOnCancelListener(new DialogClickListener(this, 0));
                Dialog dialog = alertBuilder.create();
                // Not cancelable by back press or outside touch, so the user must press the
                // positive button to dismiss it.
                dialog.setCancelable(false);
                dialog.show();
                empty();
                return;
            }
            default: {
                // Every kind outside 0 to 12 lands here; argument must be a Context and target a
                // String, shown as a long toast.
                Toast.makeText((Context) this.argument, (String) this.target, Toast.LENGTH_LONG).show();
                empty();
                return;
            }
        }
    }
}
