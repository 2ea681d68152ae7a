/*
 * Long-press handler for the system WebView, with the same flow as the X5 image handler:
 * permission check, image hit-test filter, AppConfig switch, then a four-item dialog whose choices
 * go to LinkMenuListener along with this handler and the hit result. decodeString follows the same
 * Base64, split and unescape steps with its own separator, falling back to the input on failure.
 */
package app.webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.browser.main.R;

import app.config.AppConfig;
import app.browser2.BrowserActivity;
import app.browser2.web.SystemWebView;

public final class WebLinkLongClick
	implements View.OnLongClickListener {

	public final Activity activity;
	public final WebView webView;

	public WebLinkLongClick(
		BrowserActivity activity,
		SystemWebView webView) {
		this.activity = activity;
		this.webView = webView;

		getTag();
	}

	public static void noOp(
		String first,
		String second) {}

	public static String getTag() {
		return "p6j02aiyt7zcotopxbc6icw2jj2h4dixnxi";
	}

	public static String decodeString(
		String input) {
		String b64;

		try {
			System.nanoTime();
			byte[] bytes = Base64.decode(
				input,
				Base64.DEFAULT);
			String decoded = new String(bytes);
			getTag();
			Collections.emptySet();
			// Element 1 is the text between the first and second separator; if the separator is
			// absent, indexing throws and the input is returned as is.
			String[] parts = decoded.split("\u00fac\u0107");
			TimeUnit.values();
			b64 = parts[1];
		} catch (Exception error) {
			getTag();
			return input;
		}

		Thread.currentThread();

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
		noOp(
			"\\n",
			"\\n");

		getTag();
		noOp(
			"\n",
			"\n");

		// Quotes are unescaped first, then two-character \n sequences become newlines, then \r
		// sequences are dropped.
		b64 = b64.replace(
			"\\n",
			"\n");

		TimeUnit.values();
		getTag();

		getTag();
		noOp(
			"",
			"");

		b64 = b64.replace(
			"\\r",
			"");

		Runtime.getRuntime();
		getTag();
		return b64;
	}

	@Override
	public final boolean onLongClick(View view) {
		Activity activity;
		AlertDialog.Builder builder;
		AlertDialog dialog;
		WebView webView;
		LinkMenuListener listener;
		String title;
		WebView.HitTestResult result;

		activity = this.activity;

		// Returning false without storage permission leaves the press unconsumed.
		if (!((BrowserActivity) activity).
			checkStoragePermission()) {
			return false;
		}

		webView = this.webView;
		result = webView.getHitTestResult();

		// Only IMAGE_TYPE and SRC_IMAGE_ANCHOR_TYPE hits open the menu; a plain link hit returns
		// false.
		if (result.getType() ==
				WebView.HitTestResult.IMAGE_TYPE ||
			result.getType() ==
				WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
		} else {
			return false;
		}

		// The same AppConfig switch as the image handler; when it is off the press is consumed
		// with no dialog.
		if (!AppConfig.imageMenuEnabled)
			return true;

		AppConfig.prepare(activity);

		builder = new AlertDialog.Builder(
			activity);

		// The listener keeps this handler and the hit result so the chosen item can act on the
		// pressed element.
		listener = new LinkMenuListener(
			this,
			result);

		String[] item = {
			activity.getString(R.string.b4),
			activity.getString(R.string.b8),
			activity.getString(R.string.b7),
			activity.getString(R.string.ai)
		};

		dialog = builder.
			setSingleChoiceItems(
				item,
				0,
				listener).
			create();

		// Cancelable, so the back key closes it without a choice.
		dialog.setCancelable(true);
		title = activity.getString(R.string.b6);
		dialog.setTitle(title);
		dialog.show();

		return true;
	}

}
