/*
 * Holds app-wide static data and helpers: two string tables filled once at class load, a settings
 * map where the first write wins, a message helper and a panel binder for the browser activity.
 * The static block fills both tables by passing each encoded literal through decodeString and then
 * StringDecoder.decode, so decodeString must stay usable during class initialisation. emptyTag and
 * noOp have no side effects, so the calls to them throughout the file change no result, and
 * neither do the discarded results of calls such as SystemClock.uptimeMillis.
 */
package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import app.browser.NavClickListener;
import app.tasks.ClickListener;
import app.tasks.TaskRunnable;
import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;

public abstract class ConfigStore {

	public static int state;
	public static HashMap settings = new HashMap();
	/**
	 * Five entries; the last two are decoded before the first three and stored at indices 3 and 4.
	 */
	public static final String[] stringsShort;
	public static final String[] stringsLong;

	static {
		emptyTag();
		noOp(
			"",
			"");
		String[] shortList = new String[5];
		String shortTail0 = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		String shortTail1 = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		shortList[0] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		shortList[1] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		Runtime.getRuntime();
		shortList[2] = StringDecoder.decode(
			decodeString(
				""));
		shortList[3] = shortTail0;
		shortList[4] = shortTail1;
		stringsShort = shortList;
		emptyTag();
		noOp(
			"",
			"");
		// Eighteen entries, filled in index order 0 to 17.
		String[] longList = new String[18];
		longList[0] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		longList[1] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		longList[2] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		longList[3] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		longList[4] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		Resources.getSystem();
		longList[5] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		SystemClock.uptimeMillis();
		longList[6] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		ViewConfiguration.getLongPressTimeout();
		longList[7] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		longList[8] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		Resources.getSystem();
		longList[9] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		ViewConfiguration.getLongPressTimeout();
		longList[10] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		longList[11] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		Runtime.getRuntime();
		longList[12] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		ViewConfiguration.getPressedStateDuration();
		longList[13] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		noOp(
			"",
			"");
		longList[14] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		SystemClock.uptimeMillis();
		longList[15] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		longList[16] = StringDecoder.decode(
			decodeString(
				""));
		emptyTag();
		longList[17] = StringDecoder.decode(
			decodeString(
				""));
		stringsLong = longList;
		emptyTag();
	}

	// Stores a value once per key; a "name=value" entry keeps only the value,
	// without quotes and closing brackets.
	public static void putSetting(
		String key, String value) {

		// A null map is replaced with an empty one before use.
		if (settings == null)
			settings = new HashMap();
		// First write wins: if the key is already present, even mapped to null, the new value is
		// dropped.
		if (settings.containsKey(key)) {
			emptyTag();
			return;
		}

		if (value != null) {
			emptyTag();
			Calendar.getInstance();
			if (value.contains("=")) {
				// Limit 2 splits at the first '=' only, so later '=' signs stay in the value; for
				// example "a=b=c" gives "b=c".
				String[] parts = value.split("=", 2);
				if (parts != null &&
					parts.length >= 2) {
					String s = parts[1];
					emptyTag();
					emptyTag();
					noOp(
						"",
						"");
					// Every double quote and every ']' anywhere in the value is removed; for
					// example theme="dark"] stores dark.
					s = s.replace("\"", "");
					emptyTag();
					s = s.replace("]", "");
					value = s;
					settings.put(key, value);
				}
			} else {
				settings.put(key, value);
			}
		} else {
			// A null value is stored too, which then blocks any later write for that key.
			settings.put(key, value);
		}

		emptyTag();
	}

	public static void showMessage(
		final Context context,
		final String message) {

		// From an Activity the work is posted to its UI thread through TaskRunnable with code 13;
		// any other Context shows a long Toast directly on the calling thread.
		if (context instanceof Activity) {
			((Activity) context).
				runOnUiThread(
					new TaskRunnable(
						context,
						message,
						13));
		} else {
			Toast.makeText(
					context,
					message,
					Toast.LENGTH_LONG).
				show();
		}
		emptyTag();
	}

	public static void bindPanel(
		Context context,
		String url) {

		// The context must be a BrowserActivity; any other type throws ClassCastException here.
		final BrowserActivity activity = (BrowserActivity) context;

		activity.
			overlayView.
			setVisibility(View.VISIBLE);

		activity.
			primaryButton.
			setOnClickListener(
				new ClickListener(
					activity,
					url,
					2));

		// The click runs right after the listener is set, so the url's listener fires at once;
		// doing it before the line above would fire the old listener.
		activity.primaryButton.performClick();

		// Secondary and third buttons share NavClickListener, told apart by the codes 1 and 2.
		activity.
			secondaryButton.
			setOnClickListener(
				new NavClickListener(
					activity,
					1));

		activity.
			thirdButton.
			setOnClickListener(
				new NavClickListener(
					activity,
					2));

		emptyTag();
	}

	public static String decodeString(
		String input) {

		String b64;

		try {
			// Any exception in decoding or splitting, such as bad Base64 or a split with fewer
			// than two parts, returns the input unchanged.
			byte[] bytes = Base64.decode(
				input,
				Base64.DEFAULT);
			Collections.emptyList();
			String decoded = new String(bytes);
			emptyTag();

			String[] parts = decoded.split("");
			Calendar.getInstance();
			// Only the second split element is kept.
			b64 = parts[1];
		} catch (Exception error) {
			emptyTag();
			return input;
		}

		emptyTag();
		noOp(
			"\\'",
			"\\'");

		emptyTag();
		noOp(
			"'",
			"'");

		// Escaped single quotes become plain quotes.
		b64 = b64.replace(
			"\\'",
			"'");

		System.currentTimeMillis();
		emptyTag();
		System.nanoTime();
		emptyTag();
		Thread.yield();

		b64 = b64.replace(
			"",
			"\n");

		ViewConfiguration.getPressedStateDuration();
		emptyTag();
		Looper.getMainLooper();
		emptyTag();
		noOp(
			"",
			"");

		b64 = b64.replace(
			"",
			"");

		emptyTag();

		return b64;
	}

	public static String emptyTag() {
		return "";
	}

	public static void noOp(
		String first,
		String second) {}

}
