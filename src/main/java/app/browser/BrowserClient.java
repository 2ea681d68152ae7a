/*
 * Routes WebView page and navigation callbacks to one of two owners chosen at construction: a
 * BrowserActivity when mode is 0, and a LoadingHolder for other modes. For the activity, a
 * finished page schedules a delayed message, refreshes the navigation buttons and runs configured
 * and decoded scripts. URL loading is kept in the view only when the URL passes the activity's
 * scheme check and the comma-separated internal patterns. For the holder, page start and finish
 * update the address, progress bar and view visibility, and URL loading either starts an Intent or
 * restarts the progress animation.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Collections;

import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;
import app.config.AppConfig;
import app.webview.LoadingHolder;

public final class BrowserClient extends WebViewClient {
   // 0: target is a BrowserActivity, any other value: target is a LoadingHolder
   public final int mode;
   /**
    * Each callback casts this to the type its mode selects, so a mode paired with the wrong target
    * type throws ClassCastException on the first callback that casts it.
    */
   public final Object target;

   public BrowserClient(int mode, Object target) {
      super();
      this.mode = mode;
      this.target = target;
      emptyText();
   }

   // Decodes a Base64-wrapped string; returns the input unchanged if decoding fails.
   public static String decodeText(String encoded) {
      String text;

      try {
         Parcel.obtain();
         // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
         // catch turns into returning the input unchanged.
         byte[] decodedBytes = Base64.decode(encoded, 0);
         SystemClock.elapsedRealtime();
         String raw = new String(decodedBytes);
         emptyText();
         Parcel.obtain();
         String[] parts = raw.split("");
         Thread.currentThread();
         // If the split yields fewer than two parts, the ArrayIndexOutOfBoundsException also lands
         // in the catch, and the original input is returned.
         text = parts[1];
      } catch (Exception e) {
         emptyText();
         return encoded;
      }

      System.currentTimeMillis();
      emptyText();
      Collections.emptyList();
      emptyText();
      ignore("'", "'");
      // Unescapes backslash-quoted apostrophes, so \' becomes '.
      text = text.replace("\\'", "'");
      emptyText();
      ViewConfiguration.getLongPressTimeout();
      emptyText();
      VelocityTracker.obtain();
      text = text.replace("", "\n");
      emptyText();
      Collections.emptySet();
      emptyText();
      ignore("", "");
      text = text.replace("", "");
      Collections.emptyList();
      emptyText();
      return text;
   }

   /**
    * Always returns the empty string, and every caller shown discards the result, so calls to it
    * change no state.
    */
   public static String emptyText() {
      return "";
   }

   /**
    * The body is empty, so calls to it change nothing.
    */
   public static void ignore(String value, String key) {
   }

   @Override
   public final void onLoadResource(WebView view, String url) {
      // Both branches call the framework default, so the mode makes no difference here.
      switch(this.mode) {
      case 1:
         super.onLoadResource(view, url);
         emptyText();
         break;
      default:
         super.onLoadResource(view, url);
         emptyText();
      }
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      int currentMode = this.mode;
      Object currentTarget = this.target;
      switch(currentMode) {
      case 0:
         super.onPageFinished(view, url);
         BrowserActivity activity = (BrowserActivity)currentTarget;
         // Queues message 0 on the activity's handler to arrive 5000 ms after each finished load;
         // what happens then depends on that handler.
         activity.messageHandler.sendEmptyMessageDelayed(0, 5000L);
         // Build.VERSION.SDK is the API level as a string; parsing it restricts updateNavButtons
         // to API 16 (Jelly Bean) and above.
         if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.updateNavButtons();
         }

         String pageScript = AppConfig.customScript;
         emptyText();
         String extraScript = "";
         ignore("", "");
         // An empty customScript skips evaluation; the call re-reads the static field rather than
         // the local copy, and both hold the same value at this point.
         if (!"".equals(pageScript)) {
            activity.systemWebView.evaluateJavascript(AppConfig.customScript, null);
         }

         // The default script runs unless AppConfig disables it; the null callback means its
         // result is discarded.
         if (!AppConfig.defaultScriptDisabled) {
            WebView scriptView = activity.systemWebView;
            emptyText();
            ignore("", "");
            scriptView.evaluateJavascript(StringDecoder.decode(decodeText("")), null);
         }

         WebView webView = activity.systemWebView;
         emptyText();
         ignore("", "");
         String scriptStart = StringDecoder.decode(decodeText(""));
         // The final script is built from start text, then the optional extra text, then closing
         // text, and is run in one call. When extraScriptEnabled is false, the middle part stays
         // the empty string set above.
         StringBuilder builder = new StringBuilder(scriptStart);
         if (AppConfig.extraScriptEnabled) {
            emptyText();
            ignore("", "");
            extraScript = StringDecoder.decode(decodeText(""));
         }

         StringBuilder script = builder.append(extraScript);
         emptyText();
         ignore("", "");
         webView.evaluateJavascript(script.append(StringDecoder.decode(decodeText(""))).toString(), null);
         emptyText();
         break;
      default:
         // Once loading ends, hides the holder's progress bar and shows its WebView, then puts the
         // page title in the activity's address field if an activity is attached.
         LoadingHolder holder = (LoadingHolder)currentTarget;
         holder.progressBar.setVisibility(View.GONE);
         holder.webView.setVisibility(View.VISIBLE);
         BrowserActivity act = holder.browserActivity;
         if (act != null) {
            act.updateAddress(view.getTitle());
         }

         super.onPageFinished(view, url);
         emptyText();
      }

   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      switch(this.mode) {
      case 1:
         // Mode 1 shows the starting URL in the attached activity's address field. Unlike other
         // modes, it does not call the framework default.
         LoadingHolder lh = (LoadingHolder)this.target;
         BrowserActivity act = lh.browserActivity;
         if (act != null) {
            act.updateAddress(url);
         }

         emptyText();
         break;
      default:
         super.onPageStarted(view, url, favicon);
         emptyText();
      }

   }

   @Override
   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Both branches call the framework default, so error handling is the same in every mode.
      switch(this.mode) {
      case 1:
         super.onReceivedError(view, errorCode, description, failingUrl);
         emptyText();
         break;
      default:
         super.onReceivedError(view, errorCode, description, failingUrl);
         emptyText();
      }

   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      switch(this.mode) {
      case 1:
         // Mode 1 cancels the load on any certificate error; other modes use the framework
         // default.
         handler.cancel();
         emptyText();
         break;
      default:
         super.onReceivedSslError(view, handler, error);
         emptyText();
      }

   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      switch(this.mode) {
      // Returning null lets the WebView fetch the resource itself.
      case 1:
         emptyText();
         return null;
      default:
         WebResourceResponse response = super.shouldInterceptRequest(view, url);
         emptyText();
         return response;
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      switch(this.mode) {
      case 1:
         // Mode 1 sends the request-based callback into the String overload, so both API paths
         // share one routing logic; other modes use the framework default.
         return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
      default:
         return super.shouldOverrideUrlLoading(view, request);
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      Object currentTarget = this.target;
      switch(this.mode) {
      case 0:
         BrowserActivity activity = (BrowserActivity)currentTarget;
         // The lowercased URL goes to hasSpecialScheme. A true result makes the URL eligible to
         // load in the view; a false result passes it to openIntentUri and reports it as handled.
         if (BrowserActivity.hasSpecialScheme(activity, url.toLowerCase())) {
            String patterns = AppConfig.internalUrlPatterns;
            emptyText();
            ignore("", "");
            // An empty pattern list means every URL that passes the scheme check loads in the
            // WebView.
            if (!patterns.equals("")) {
               patterns = AppConfig.internalUrlPatterns;
               emptyText();
               Thread.currentThread();
               // Patterns are matched as case-insensitive substrings, but spaces are kept. For
               // example, with "shop,cdn" a URL containing "CDN" matches the second entry, while "
               // cdn" would need the leading space.
               String[] pTargets = patterns.split(",");
               int count = pTargets.length;
               int index = 0;

               while(true) {
                  boolean matched;
                  if (index < count) {
                     String pattern = pTargets[index];
                     if (!url.toLowerCase().contains(pattern.toLowerCase())) {
                        ++index;
                        continue;
                     }

                     matched = true;
                  } else {
                     matched = false;
                  }

                  // URLs matching none of the patterns go to an external browser
                  if (!matched) {
                     BrowserActivity.openInBrowser(activity.activity, url);
                     return true;
                  }

                  break;
               }
            }

            // Returning false lets the WebView load the URL itself.
            return false;
         } else {
            BrowserActivity.openIntentUri(activity, url);
            return true;
         }
      default:
         try {
            emptyText();
            System.currentTimeMillis();
            // URLs that match either of the first two decoded prefixes, or that start with ftp,
            // skip the intent path and go to the progress reset below.
            if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
               emptyText();
               ignore("", "");
               if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                  emptyText();
                  ignore("ftp", "ftp");
                  if (!url.startsWith("ftp")) {
                     Uri uri = Uri.parse(url);
                     // A URL with no scheme also loads in the WebView.
                     if (!TextUtils.isEmpty(uri.getScheme())) {
                        emptyText();
                        boolean startsWith = url.startsWith(StringDecoder.decode(decodeText("")));
                        emptyText();
                        ignore("", "");
                        String schemePrefix = StringDecoder.decode(decodeText(""));
                        if (!startsWith) {
                           emptyText();
                           ignore("", "");
                           if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                              emptyText();
                              if (!url.startsWith("")) {
                                 emptyText();
                                 ignore("", "");
                                 if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                    emptyText();
                                    System.currentTimeMillis();
                                    if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                       emptyText();
                                       ignore("", "");
                                       if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                          emptyText();
                                          ignore("", "");
                                          if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                             emptyText();
                                             ignore("", "");
                                             if (!url.startsWith(StringDecoder.decode(decodeText(""))) && !url.startsWith(schemePrefix)) {
                                                emptyText();
                                                if (!url.startsWith(StringDecoder.decode(decodeText("")))) {
                                                   return true;
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }

                        url.startsWith(schemePrefix);
                        emptyText();
                        Collections.emptySet();
                        String actionName = StringDecoder.decode(decodeText(""));
                        // The URL becomes the data of an Intent whose action is a decoded string,
                        // started from the holder's activity. If nothing handles it, startActivity
                        // throws and the catch lets the URL load in the view.
                        Intent intent = new Intent(actionName, uri);
                        ((LoadingHolder)currentTarget).activity.startActivity(intent);
                        return true;
                     }
                  }
               }
            }
         } catch (Exception e) {
            // fall through and load the URL in the WebView
         }

         // Before an in-view load, resets the holder's progress to 0, shows the bar and animates
         // it from 0 to 95 with argument 400. Completion is left to onPageFinished, which hides
         // the bar.
         LoadingHolder holder = (LoadingHolder)currentTarget;
         holder.progress = 0;
         ProgressBar progressBar = holder.progressBar;
         progressBar.setProgress(0);
         progressBar.setVisibility(View.VISIBLE);
         holder.setProgressAnimated(0, 95, 400);
         // Returning false tells the WebView to load the URL itself.
         return false;
      }
   }
}
