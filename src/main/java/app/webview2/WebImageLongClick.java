/*
 * Long-press handler for an X5 web view that offers a four-item menu when the press lands on an
 * image. onLongClick checks storage permission, then the hit-test type, then the AppConfig switch,
 * before building the dialog; ImageMenuListener gets this handler and the hit result to act on the
 * chosen item. decodeString Base64-decodes a string, keeps the text after a fixed separator,
 * unescapes quotes and newlines and drops \r sequences, returning the input unchanged on any
 * failure.
 */
package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser.main.R;

import app.config.AppConfig;
import app.browser2.BrowserActivity;
import app.browser2.web.X5WebViewHolder;

public final class WebImageLongClick
	implements View.OnLongClickListener {

	public final Activity activity;
	public final WebView webView;

	public WebImageLongClick(
		BrowserActivity activity,
		X5WebViewHolder webView) {
		this.activity = activity;
		this.webView = webView;

		getTag();
	}

	public static void noOp(
		String first,
		String second) {}

	public static String decodeString(
		String input) {
		String b64;

		try {
			String decoded = new String(
				Base64.decode(
					input,
					Base64.DEFAULT));
			getTag();
			Thread.yield();
			// Element 1 is the text between the first and second separator; with no separator
			// there is no element 1, and the exception path returns the input.
			b64 = decoded.split("a\u01da\u0105")[1];
		} catch (Exception error) {
			getTag();
			return input;
		}

		Parcel.obtain();

		getTag();
		noOp(
			"\\'",
			"\\'");

		getTag();
		noOp(
			"'",
			"'");

		b64 = b64.replace(
			"\\'",
			"'");

		getTag();
		Resources.getSystem();

		getTag();
		noOp(
			"\n",
			"\n");

		// Two-character \n sequences become real newlines; quotes were unescaped in the step
		// above, and \r sequences are dropped next.
		b64 = b64.replace(
			"\\n",
			"\n");

		TimeUnit.values();
		getTag();
		Collections.emptyList();
		getTag();

		b64 = b64.replace(
			"\\r",
			"");

		Looper.getMainLooper();
		getTag();
		return b64;
	}

	public static String getTag() {
		return "w1ci5r12g6y4extvzb2kkcopck0mpr0g92xgcds4";
	}

	@Override
	public final boolean onLongClick(View view) {
		Activity activity;
		AlertDialog.Builder builder;
		AlertDialog dialog;
		WebView webView;
		ImageMenuListener listener;
		String title;
		WebView.HitTestResult result;

		activity = this.activity;

		// Returning false without storage permission leaves the long press unconsumed, so the
		// view's default handling goes on.
		if (!((BrowserActivity) activity).
			checkStoragePermission()) {
			return false;
		}

		webView = this.webView;
		result = webView.getHitTestResult();

		// Only plain images and images inside links open the menu; every other hit type returns
		// false.
		if (result.getType() ==
				WebView.HitTestResult.IMAGE_TYPE ||
			result.getType() ==
				WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
		} else {
			return false;
		}

		// With the menu switched off the press is still consumed, but no dialog appears.
		if (!AppConfig.imageMenuEnabled)
			return true;

		AppConfig.prepare(activity);

		builder = new AlertDialog.Builder(
			activity);

		listener = new ImageMenuListener(
			this,
			result);

		String[] item = {
			activity.getString(R.string.b4),
			activity.getString(R.string.b8),
			activity.getString(R.string.b7),
			activity.getString(R.string.ai)
		};

		// Item 0 starts checked; picking an item calls the listener with its index.
		dialog = builder.
			setSingleChoiceItems(
				item,
				0,
				listener).
			create();

		dialog.setCancelable(true);
		title = activity.getString(R.string.b6);
		dialog.setTitle(title);
		dialog.show();

		return true;
	}

}
