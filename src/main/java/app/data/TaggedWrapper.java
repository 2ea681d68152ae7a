/*
 * Wraps one target object, chosen at construction, and implements download storage, HTTP
 * connection, menu callbacks, content info, typeface loading, byte reading and Reed-Solomon
 * correction by casting that target to the type each method needs. The int constructor picks the
 * target from a kind code, and the other constructors store or build a specific object. A method
 * called on a wrapper whose target is of another type fails at its cast. The database methods
 * share one writable SQLiteDatabase, and most status writers go through updateRow keyed by task
 * id, while readEntry and findById rebuild TaskEntry objects from query rows. Typeface creation
 * ranks fonts with selectNearest, copies font bytes to a temporary file for
 * Typeface.createFromFile, and then records the result in caches.
 */
package app.data;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.tencent.smtt.sdk.DownloadListener;

import app.browser.core.BrowserApp;
import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;

import connection.DownloadConnection;

import dispatch.Dispatcher;

import downloadutil.ConnectionFactory;
import downloadutil.FormatUtil;

import fileio.FileHelper;

import font.FontFile;

import fontres.FontEntry;
import fontres.FontFamily;

import helpers.MenuHelper;

import inputcontent.ClipEntry;

import logging.DownloadLog;

import menu.MenuController;
import menu.MenuEntry;
import menu.MenuItemState;
import menu.MenuRequest;
import menu.PopupListener;
import menu.PresenterCallback;
import menu.ScheduledItem;
import menu.SubMenuItem;

import model.TaskEntry;
import model.TaskRow;

import polynomial.FieldPolynomial;

import presets.Presets;

import reedsolomon.DecodeException;
import reedsolomon.GaloisField;

import store.DatabaseOpenHelper;
import store.DefaultRequest;
import store.EntryStore;
import store.Request;

import subscribers.Subscriber;

import text.TextViewHelper;

import typeface.TypefaceLoader;

import viewcompat.ContentInfoSource;
import viewcompat.SdkHelper;
import viewcompat.SdkHelper29;
import viewcompat.SdkHelper30;

import widget.DeferredAction;
import widget.HoverListener;
import widget.ListenerHost;
import widget.MenuItemClickListener;
import widget.MenuRouter;
import widget.StateListener;
import widget.ToolbarMenuListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Multi-purpose wrapper; what the wrapped target is depends on kind.
public class TaggedWrapper implements HoverListener, PresenterCallback, PopupListener, StateListener, ContentInfoSource, ConnectionFactory, DownloadConnection, EntryStore, DownloadListener {

	/**
	 * Tag set by each constructor; only toString branches on it, and every other method relies on
	 * the cast of target instead.
	 */
	public int kind;
	/**
	 * Assigned exactly once per constructor; its runtime type decides which interface methods can
	 * work on this instance.
	 */
	public final Object target;

	/**
	 * Maps a code to a fresh target: 8 gives the ConcurrentHashMap used by createCachedTypeface,
	 * 11 an API-level helper, 18 a HashMap, 21 Presets.EMPTY, 22 and 25 null, 24 a writable
	 * database, 26 the LinkedHashSet that unsubscribe casts to Set, and any other code an
	 * ArrayDeque.
	 */
	public TaggedWrapper(int type) {

		kind = type;

		Object obj;

		switch(type) {

			case 8: {
				obj = new ConcurrentHashMap<>();
				break;
			}
			case 11: {
				final Object sdkHelper;

				// The newest level is tested first because an R device also passes the Q test and
				// would otherwise get SdkHelper29.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					sdkHelper = new SdkHelper30();
				} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					sdkHelper = new SdkHelper29();
				} else {
					sdkHelper = new SdkHelper();
				}

				obj = sdkHelper;
				break;
			}
			case 18: {
				obj = new HashMap<>();
				break;
			}
			case 21: {
				obj = Presets.EMPTY;
				break;
			}
			case 22:
			case 25: {
				obj = null;
				break;
			}
			case 24: {
				// The database is opened once at construction, so every database method on this
				// wrapper works on the same connection.
				obj = new DatabaseOpenHelper(BrowserApp.instance).getWritableDatabase();
				break;
			}
			case 26: {
				obj = new LinkedHashSet<>();
				break;
			}
			default: {
				obj = new ArrayDeque<>();
				break;
			}
		}

		target = obj;
		pad();

	}

	/**
	 * Stores any object under a caller-chosen kind; nothing checks that the object matches what
	 * that kind's methods cast to.
	 */
	public TaggedWrapper(int type, Object o) {

		kind = type;
		target = o;
		pad();

	}

	/**
	 * Builds ClipEntry on N_MR1 and newer and the androidx legacy entry below that level, tagged
	 * with kind 13.
	 */
	public TaggedWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {

		kind = TYPE_APP_CLIPDATA;
		target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
			? new ClipEntry(uri, clipDescription, uri2)
			: new androidx.activity.result.LegacyClipEntry(uri, clipDescription, uri2)
		;
		pad();

	}

	public TaggedWrapper(ContentInfo info) {

		kind = WRAP_CONTENT_INFO;
		// getClass() throws NullPointerException for a null info before it can be stored.
		info.getClass();
		target = info;
		pad();
	}

	/**
	 * A null view throws NullPointerException before target is assigned, so no wrapper is created.
	 */
	public TaggedWrapper(TextView view) {

		kind = TYPE_TEXTVIEW_HELPER;
		if (view == null) {
			pad();
			touch("", "");
			String message = StringDecoder.decode(decodeString(""));
			throw new NullPointerException(message);
		}
		target = new TextViewHelper(view);
		pad();
	}

	public TaggedWrapper(ListenerHost host) {

		// Kind 7 is stored here with the given host, although the int constructor would map 7 to
		// an ArrayDeque.
		kind = 7;
		target = host;
		pad();
	}

	/**
	 * A malformed path makes new URL throw MalformedURLException, an IOException, which propagates
	 * to the caller.
	 */
	public TaggedWrapper(String path) throws IOException {
		this(new URL(path));
		pad();
	}

	/**
	 * openConnection only creates the connection object; network I/O starts with connect,
	 * getInputStream or a header read.
	 */
	public TaggedWrapper(URL url) throws IOException {
		super();
		kind = 23;
		target = url.openConnection();
		pad();
	}

	/**
	 * The caller's buffer is kept, not copied, so setting the byte order and later advancing its
	 * position in readUnsignedInt and skip also affect the caller.
	 */
	public TaggedWrapper(ByteBuffer buff) {

		kind = TYPE_BUFF;
		target = buff;

		// big endianness
		buff.order(ByteOrder.BIG_ENDIAN);
		pad();

	}

	/**
	 * Stores the activity under kind 27 through the generic constructor.
	 */
	public TaggedWrapper(BrowserActivity activity) {

		this(27, activity);
		pad();

	}

	/**
	 * Returns a new helper built with code 18 and a null second argument; createMenuHelperAlt
	 * differs only in using 19.
	 */
	public static MenuHelper createMenuHelper() {

		MenuHelper obj = new MenuHelper(18, null);
		pad();

		return obj;
	}

	public static MenuHelper createMenuHelperAlt() {
		MenuHelper obj = new MenuHelper(19, null);
		pad();
		return obj;
	}

	/**
	 * Copies the cursor's current row into a new TaskEntry; the caller must position the cursor
	 * first and still owns it, since nothing here moves or closes it.
	 */
	public static TaskEntry readEntry(Cursor cur) {
		TaskEntry req = new TaskEntry();
		pad();
		touch("", "");
		req.id = cur.getInt(cur.getColumnIndex(""));
		pad();
		Executors.defaultThreadFactory();
		req.url = cur.getString(cur.getColumnIndex("url"));
		pad();
		String outFile = cur.getString(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
		pad();
		// The directory flag is true only when the stored short equals 1; 0, 2 or any other value
		// gives false.
		boolean meta = cur.getShort(cur.getColumnIndex(StringDecoder.decode(decodeString("")))) == 1;
		req.path = outFile;
		req.pathAsDirectory = meta;
		pad();
		touch("", "");
		// The stored short is narrowed to a byte, so values outside -128..127 wrap; for example
		// 200 becomes -56.
		req.setStatus((byte) cur.getShort(cur.getColumnIndex(StringDecoder.decode(decodeString("")))));
		pad();
		touch("", "");
		req.setSoFar(cur.getLong(cur.getColumnIndex(StringDecoder.decode(decodeString("")))));
		pad();
		SystemClock.elapsedRealtime();
		req.setTotal(cur.getLong(cur.getColumnIndex(StringDecoder.decode(decodeString("")))));
		pad();
		touch("", "");
		req.errorMessage = cur.getString(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
		pad();
		System.currentTimeMillis();
		req.eTag = cur.getString(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
		pad();
		touch("", "");
		req.fileName = cur.getString(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
		pad();
		touch("", "");
		req.connectionCount = cur.getInt(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
		pad();
		return req;
	}

	// Picks the entry whose weight and italic flag are closest to the requested style.
	public static Object selectNearest(Object[] values, int style, androidx.fragment.app.FontStyleReader reader) {

		Object resultValue = null;

		// The requested weight is 700 when the BOLD bit is set and 400 otherwise; style 3 (bold
		// italic) gives weight 700 with italic requested.
		final int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
		final boolean targetIsItalic = (style & Typeface.ITALIC) != 0;

		int best = Integer.MAX_VALUE;

		for (Object obj : values) {

			int weight;

			// A reader kind of 0 means the array holds FontFile objects and any other kind means
			// FontEntry; a mismatched array fails at the cast.
			switch (reader.kind) {
				case 0: {
					weight = ((FontFile) obj).weight;
					break;
				}
				default: {
					weight = ((FontEntry) obj).weight;
					break;
				}
			}

			// Score is twice the weight gap plus 1 for an italic mismatch, so weight always
			// dominates: for a normal 400 request, a 400 italic scores 1 and beats a 500 normal
			// that scores 200.
			int brushiness = 2 * Math.abs(weight - targetWeight);

			boolean italic;

			switch (reader.kind) {
				case 0: {
					italic = ((FontFile) obj).italic;
					break;
				}
				default: {
					italic = ((FontEntry) obj).italic;
					break;
				}
			}

			int italicness = targetIsItalic != italic ? 1 : 0;
			int currentMinimum = brushiness + italicness;

			// The strict comparison keeps the earlier entry on ties, and an empty array returns
			// null.
			if (resultValue == null || best > currentMinimum) {

				resultValue = obj;
				best = currentMinimum;
			}
		}

		pad();
		return resultValue;
	}

	/**
	 * Base64-decodes s, splits the decoded text and keeps the piece at index 1 before applying
	 * replacements; any exception in that step, such as invalid Base64 or fewer than two pieces,
	 * returns s unchanged.
	 */
	public static String decodeString(String s) {

		String part;

		try {

			Thread.yield();

			byte[] bytes = Base64.decode(s, Base64.DEFAULT);
			String decoded = new String(bytes);
			pad();
			touch("", "");
			String[] parts = decoded.split("");
			VelocityTracker.obtain();
			part = parts[1];

		} catch(Exception e) {
			pad();
			return s;
		}

		pad();
		Thread.yield();
		pad();
		Collections.emptySet();

		String result = part.replace("", "");

		Runtime.getRuntime();
		pad();
		Parcel.obtain();
		pad();
		SystemClock.uptimeMillis();

		result = result.replace("", "\n");

		Locale.getDefault();
		pad();
		touch("", "");
		pad();
		touch("", "");

		result = result.replace("", "");
		pad();

		return result;
	}

	// Always returns an empty string; has no other effect.
	public static String pad() {
		return "";
	}

	// Does nothing.
	public static void touch(String s, String s2) {}

	/**
	 * Writes status 2 together with total, eTag and fileName in a single update of task id.
	 */
	@Override
	public final void writeEntry(int id, long total, String eTag, String fileName) {

		ContentValues values = new ContentValues();
		Byte status = (byte) 2;
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), status);
		pad();
		values.put(StringDecoder.decode(decodeString("")), Long.valueOf(total));
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), eTag);
		pad();
		Collections.emptySet();
		values.put(StringDecoder.decode(decodeString("")), fileName);

		updateRow(id, values);
		pad();

	}

	/**
	 * scheduleItem posts its runnable with the item as token, so removing callbacks by menu token
	 * cancels a pending delayed open for that menu.
	 */
	@Override
	public final void onHoverExit(MenuItemState menu, MenuItem item) {
		((MenuController) target).handler.removeCallbacksAndMessages(menu);
		pad();
	}

	/**
	 * addRequestProperty appends rather than replaces a same-named header, and URLConnection
	 * rejects it once the connection is open, so headers must come before connect.
	 */
	@Override
	public final void addHeader(String name, String value) {
		((URLConnection) target).addRequestProperty(name, value);
		pad();
	}

	/**
	 * Formats the query text with two arguments and binds downloadId as its only selection
	 * argument; each result row becomes a TaskRow tagged with that id, and no rows give an empty
	 * list.
	 */
	@Override
	public final ArrayList queryEntries(int downloadId) {

		ArrayList<TaskRow> res = new ArrayList<TaskRow>();
		Cursor cur = null;

		try {

			SQLiteDatabase database = (SQLiteDatabase) target;
			pad();
			Locale.getDefault();
			String query = StringDecoder.decode(decodeString(""));
			Object[] args = new Object[2];
			pad();
			ViewConfiguration.getLongPressTimeout();
			args[0] = StringDecoder.decode(decodeString(""));
			pad();
			TimeUnit.values();
			args[1] = "";

			cur = database.rawQuery(FormatUtil.format(query, args), new String[]{Integer.toString(downloadId)});

			while(cur.moveToNext()) {

				TaskRow row = new TaskRow();

				row.taskId = downloadId;
				pad();
				System.currentTimeMillis();
				row.index = cur.getInt(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
				pad();
				touch("", "");
				row.startOffset = cur.getLong(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
				pad();
				Looper.getMainLooper();
				row.currentOffset = cur.getLong(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
				pad();
				Parcel.obtain();
				row.endOffset = cur.getLong(cur.getColumnIndex(StringDecoder.decode(decodeString(""))));
				res.add(row);

			}

		} finally {
			if(cur != null) {
				cur.close();
			}
		}

		pad();
		return res;
	}

	@Override
	public final boolean onItemSelected(MenuItemState menu, MenuItem item) {
		// Returns false when the view has no click listener or the toolbar's menu-provider
		// collection is empty.
		MenuItemClickListener listener = ((ActionMenuView) target).mOnMenuItemClickListener;
		if (listener != null) {
			Iterator iterator = ((ToolbarMenuListener) listener).toolbar.mMenuHostHelper.mMenuProviders.iterator();
			if (iterator.hasNext()) {
				iterator.next();
				throw null;
			}
		}
		return false;
	}

	@Override
	public final void insertRow(TaskRow entry) {

		SQLiteDatabase database = (SQLiteDatabase) target;
		// The row is written from the entry's own ContentValues, with a null nullColumnHack.
		ContentValues values = entry.toContentValues();
		pad();
		touch("", "");

		database.insert(StringDecoder.decode(decodeString("")), null, values);
		pad();

	}

	@Override
	public final void connect() throws IOException {
		((URLConnection) target).connect();
		pad();
	}

	/**
	 * Only HttpURLConnection accepts a request method, so true means the method was set, and false
	 * means a non-HTTP connection; setRequestMethod throws ProtocolException once connected.
	 */
	@Override
	public final boolean applyRequestMethod() throws ProtocolException {
		URLConnection connection = (URLConnection) target;
		if (connection instanceof HttpURLConnection) {
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			pad();
			Collections.emptyList();
			httpConnection.setRequestMethod(StringDecoder.decode(decodeString("")));
			return true;
		}
		return false;
	}

	/**
	 * Uses the same query shape as queryEntries but reads only the first row; the return inside
	 * try still runs the finally that closes the cursor, and no match returns null.
	 */
	@Override
	public final TaskEntry findById(int id) {

		Cursor cur = null;
		try {
			SQLiteDatabase database = (SQLiteDatabase) target;
			pad();
			touch("", "");
			String entry = StringDecoder.decode(decodeString(""));
			Object[] args = new Object[2];
			pad();
			touch("", "");
			args[0] = StringDecoder.decode(decodeString(""));
			pad();
			touch("", "");
			args[1] = "";

			cur = database.rawQuery(FormatUtil.format(entry, args), new String[]{Integer.toString(id)});

			if(cur.moveToNext()) {

				TaskEntry row = readEntry(cur);
				return row;
			}

		} finally {

			if(cur != null) {
				cur.close();
			}
		}

		pad();
		return null;
	}

	@Override
	public final String getResponseHeader(String name) {
		// getHeaderField connects implicitly if needed and returns null when the header is absent.
		String headerField = ((URLConnection) target).getHeaderField(name);
		pad();
		return headerField;
	}

	/**
	 * Returns a separate kind-23 wrapper with its own connection; this instance's target is not
	 * used.
	 */
	@Override
	public final DownloadConnection createConnection(String url) throws IOException {
		TaggedWrapper connection = new TaggedWrapper(url);
		pad();
		return connection;
	}

	/**
	 * Stores the connection count for the row whose selection matches id.
	 */
	@Override
	public final void updateValue(int id, int connectionCount) {

		ContentValues values = new ContentValues();
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), Integer.valueOf(connectionCount));

		SQLiteDatabase database = (SQLiteDatabase) target;
		String[] whereArgs = {Integer.toString(id)};
		pad();
		touch("", "");
		String table = StringDecoder.decode(decodeString(""));
		pad();
		Collections.emptySet();

		database.update(
			table,
			values,
			StringDecoder.decode(decodeString("")),
			whereArgs
		);
		pad();

	}

	/**
	 * Writes status -2 and the byte count for task id.
	 */
	@Override
	public final void writeTime(int id, long soFar) {

		ContentValues values = new ContentValues();
		Byte status = (byte) -2;
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), status);
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), Long.valueOf(soFar));

		updateRow(id, values);
		pad();

	}

	/**
	 * Stores e.toString(), which holds the class name and message, with status -1 and the current
	 * byte count; a null exception throws before any write.
	 */
	@Override
	public final void writeError(int id, long soFar, Exception e) {

		ContentValues values = new ContentValues();
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), e.toString());
		Byte status = (byte) -1;
		pad();
		values.put(StringDecoder.decode(decodeString("")), status);
		pad();
		Collections.emptyList();
		values.put(StringDecoder.decode(decodeString("")), Long.valueOf(soFar));

		updateRow(id, values);
		pad();

	}

	/**
	 * Synchronizing on the wrapper serializes removals with other code that locks the same
	 * instance; the target must be a Set, as kind 26 provides, and an absent subscriber leaves it
	 * unchanged.
	 */
	public final void unsubscribe(Subscriber subscriber) {
		synchronized (this) {
			((Set) target).remove(subscriber);
		}
		pad();
	}

	/**
	 * Picks the closest FontEntry, loads it through TypefaceLoader, caches it by resource key, and
	 * maps the typeface's native handle to its family in the kind-8 map; no entries returns null.
	 */
	public Typeface createCachedTypeface(Context context, FontFamily families, Resources resources, int style) {

		androidx.fragment.app.FontStyleReader selector = new androidx.fragment.app.FontStyleReader(1);
		FontEntry best = (FontEntry) selectNearest(families.entries, style, selector);

		if (best == null) {
			pad();
			return null;
		}

		int resourceId = best.resourceId;
		String fileName = best.fileName;
		Typeface typeface = TypefaceLoader.impl.createFromResources(context, resources, resourceId, fileName, style);

		if(typeface != null) {
			// Only a successfully loaded typeface is cached, so a failed load leaves no cache
			// entry.
			String key = TypefaceLoader.cacheKey(resources, resourceId, fileName, 0, style);
			TypefaceLoader.cache.put(key, typeface);
		}

		pad();
		SystemClock.uptimeMillis();
		String message = StringDecoder.decode(decodeString(""));
		pad();
		touch("", "");
		String tag = StringDecoder.decode(decodeString(""));

		// native handle of the typeface, read through reflection
		long typefaceId;
		if (typeface != null) {
			try {
				pad();
				Parcel.obtain();
				Field declaredField = Typeface.class.getDeclaredField(StringDecoder.decode(decodeString("")));
				declaredField.setAccessible(true);
				// On a reflection failure the error is logged and the handle becomes 0, so the
				// family is not recorded but the typeface is still returned.
				typefaceId = ((Number) declaredField.get(typeface)).longValue();
			} catch (NoSuchFieldException | IllegalAccessException e) {
				Log.e(tag, message, e);
				typefaceId = 0L;
			}
		} else {
			typefaceId = 0L;
		}

		// Handle 0 means there is no handle, so it is never used as a key and the map stays free
		// of placeholder entries.
		if (typefaceId != 0L) {
			((ConcurrentHashMap) target).put(typefaceId, families);
		}

		pad();
		return typeface;
	}

	public Typeface createFromProvider(Context context, FontFile[] v2Files, int style) {

		InputStream inputStream = null;

		// An empty array returns null before selectBest is reached, so selectBest always receives
		// at least one file here.
		if(v2Files.length < 1) {
			pad();
			return null;
		}

		FontFile bestV2File = selectBest(style, v2Files);
		Typeface typeface = null;
		try {

			// The stream comes from the content resolver for the chosen file's uri; an IOException
			// returns null, and the finally closes whatever stream was opened on both paths.
			inputStream = context.getContentResolver().openInputStream(bestV2File.uri);
			typeface = createFromStream(context, inputStream);

		} catch (IOException e) {
			return null;
		} finally {
			FileHelper.closeQuietly(inputStream);
		}

		pad();
		return typeface;
	}

	// creates typeface from stream
	public Typeface createFromStream(Context context, InputStream inputStream) {

		// Typeface.createFromFile needs a path, so the stream is copied to a temporary file that
		// the finally block deletes on every exit, early returns included.
		File cachingFile = FileHelper.createTempFile(context);
		if(cachingFile == null) {
			pad();
			return null;
		}

		Typeface typeface = null;

		try {

			if( ! FileHelper.copyStreamToFile(cachingFile, inputStream)) {
				return null;
			}

			// Font data that createFromFile cannot read raises a RuntimeException, which the catch
			// turns into null.
			typeface = Typeface.createFromFile(cachingFile.getPath());

		} catch(RuntimeException exception) {
			return null;
		} finally {

			cachingFile.delete();
			// stream not closed
		}

		pad();
		return typeface;
	}

	/**
	 * Copies raw resource resourceId to a temporary file and builds the typeface from it, with the
	 * same deletion and null-on-failure handling as createFromStream.
	 */
	public Typeface createFromResources(Context context, Resources resources, int resourceId, String path, int style) {

		File cachingFile = FileHelper.createTempFile(context);

		if (cachingFile == null) {
			pad();
			return null;
		}

		Typeface typeface = null;

		try {

			if (!FileHelper.copyResourceToFile(cachingFile, resources, resourceId)) {
				return null;
			}

			typeface = Typeface.createFromFile(cachingFile.getPath());

		} catch (RuntimeException e) {
			return null;
		} finally {
			cachingFile.delete();
		}

		pad();
		return typeface;
	}

	// Corrects the received code words in place using the wrapped Galois field;
	// twoS is the number of error-correction symbols.
	public final void correctErrors(int[] received, int twoS) throws DecodeException {

		int[] coefficients = received;
		GaloisField field = (GaloisField) target;

		// An empty word has no polynomial form and is rejected at once.
		if (received.length == 0) {
			throw new IllegalArgumentException();
		}

		// strip leading zero coefficients
		int length = received.length;
		// For example {0,0,5,7} becomes {5,7}, and an all-zero word becomes {0}; received itself
		// stays untouched until the final correction, whose positions are measured from
		// received.length.
		if (length > 1 && received[0] == 0) {
			int firstNonZero;
			for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
			if (firstNonZero == length) {
				coefficients = new int[]{0};
			} else {
				int remaining = length - firstNonZero;
				coefficients = new int[remaining];
				System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
			}
		}

		// syndromes
		int[] syndromes = new int[twoS];
		int noError = 1;
		// Syndrome i is the word evaluated at field.expTable[generatorBase + i] by Horner's rule;
		// point 0 yields the constant term and point 1 the XOR of all coefficients, because
		// multiplying by 1 changes nothing.
		for (int i = 0; i < twoS; i++) {
			int point = field.expTable[field.generatorBase + i];
			int value;
			if (point == 0) {
				value = coefficients[coefficients.length - 1];
			} else if (point == 1) {
				int count = coefficients.length;
				value = 0;
				for (int k = 0; k < count; k++) {
					int coefficient = coefficients[k];
					value ^= coefficient;
				}
			} else {
				value = coefficients[0];
				int count = coefficients.length;
				for (int k = 1; k < count; k++) {
					value = field.multiply(point, value) ^ coefficients[k];
				}
			}
			// Storing in reverse puts the highest-degree coefficient first, matching the order
			// FieldPolynomial takes.
			syndromes[twoS - 1 - i] = value;
			if (value != 0) {
				noError = 0;
			}
		}

		// All-zero syndromes mean the word is already valid, so received is left unchanged.
		if (noError != 0) {
			pad();
			return;
		}

		// Euclidean algorithm
		FieldPolynomial r = new FieldPolynomial(field, syndromes);
		field.getClass();
		if (twoS < 0) {
			throw new IllegalArgumentException();
		}
		// Builds x^twoS with its leading 1 first; for twoS 4 the array is {1,0,0,0,0}.
		int[] monomial = new int[twoS + 1];
		monomial[0] = 1;
		FieldPolynomial rLast = new FieldPolynomial(field, monomial);
		if (rLast.degree() < r.degree()) {
			FieldPolynomial swap = rLast;
			rLast = r;
			r = swap;
		}

		FieldPolynomial tLast = field.zero;
		FieldPolynomial t = field.one;

		// The extended Euclidean loop runs while the remainder's degree is at least half of twoS;
		// for twoS 4 it stops once the degree is 1 or less.
		while (r.degree() * 2 >= twoS) {

			if (r.isZero()) {
				pad();
				Looper.getMainLooper();
				String message = StringDecoder.decode(decodeString(""));
				throw new DecodeException(message);
			}

			FieldPolynomial zero = field.zero;
			// The inverse of r's leading coefficient is computed once and reused for every
			// division step in this round.
			int leadingInverse = field.inverse(r.coefficientAt(r.degree()));
			FieldPolynomial quotient = zero;
			FieldPolynomial shifted;

			// Long division of rLast by r: each step forms factor·x^degreeDiff, adds it to the
			// quotient, and adds that multiple of r to rLast to cancel rLast's leading term, since
			// addition and subtraction coincide here.
			for (; rLast.degree() >= r.degree() && !rLast.isZero(); rLast = rLast.add(shifted)) {
				int degreeDiff = rLast.degree() - r.degree();
				int factor = field.multiply(rLast.coefficientAt(rLast.degree()), leadingInverse);
				if (degreeDiff < 0) {
					throw new IllegalArgumentException();
				}
				FieldPolynomial term;
				if (factor == 0) {
					term = zero;
				} else {
					int[] termCoefficients = new int[degreeDiff + 1];
					termCoefficients[0] = factor;
					term = new FieldPolynomial(field, termCoefficients);
				}
				quotient = quotient.add(term);
				if (degreeDiff < 0) {
					throw new IllegalArgumentException();
				}
				if (factor == 0) {
					shifted = r.field.zero;
				} else {
					int size = r.coefficients.length;
					// Padding the product with degreeDiff trailing zeros multiplies r by
					// x^degreeDiff.
					int[] product = new int[degreeDiff + size];
					for (int k = 0; k < size; k++) {
						product[k] = r.field.multiply(r.coefficients[k], factor);
					}
					shifted = new FieldPolynomial(r.field, product);
				}
			}

			if (!quotient.field.equals(t.field)) {
				pad();
				touch("", "");
				String message = StringDecoder.decode(decodeString(""));
				throw new IllegalArgumentException(message);
			}

			FieldPolynomial product;
			// Schoolbook multiplication of quotient and t, combining partial products with XOR; a
			// zero factor gives the zero polynomial.
			if (!quotient.isZero() && !t.isZero()) {
				int[] left = quotient.coefficients;
				int leftLength = left.length;
				int[] right = t.coefficients;
				int rightLength = right.length;
				int[] result = new int[leftLength + rightLength - 1];
				for (int k = 0; k < leftLength; k++) {
					int coefficient = left[k];
					for (int m = 0; m < rightLength; m++) {
						result[k + m] ^= quotient.field.multiply(coefficient, right[m]);
					}
				}
				product = new FieldPolynomial(quotient.field, result);
			} else {
				product = quotient.field.zero;
			}

			// The new t is quotient·t + tLast; when division lowered the remainder's degree the
			// pairs rotate and the loop continues, and otherwise an IllegalStateException reports
			// both polynomials.
			FieldPolynomial next = product.add(tLast);
			if (rLast.degree() < r.degree()) {
				tLast = t;
				t = next;
				FieldPolynomial swap = rLast;
				rLast = r;
				r = swap;
				continue;
			}

			pad();
			touch("", "");
			String prefix = StringDecoder.decode(decodeString(""));
			StringBuilder builder = new StringBuilder(prefix).append(rLast);
			pad();
			Parcel.obtain();
			String message = builder.append(StringDecoder.decode(decodeString("")))
				.append(r).toString();
			throw new IllegalStateException(message);
		}

		// sigma(0) must be nonzero so both polynomials can be scaled to make the locator's
		// constant term 1; otherwise decoding fails.
		int sigmaAtZero = t.coefficientAt(0);
		if (sigmaAtZero == 0) {
			pad();
			touch("", "");
			String message = StringDecoder.decode(decodeString(""));
			throw new DecodeException(message);
		}

		int inverse = field.inverse(sigmaAtZero);
		FieldPolynomial sigma = t.multiplyBy(inverse);
		FieldPolynomial omega = r.multiplyBy(inverse);

		// error locations
		int errorCount = sigma.degree();
		int[] locations;
		// A degree-1 locator gives its single location directly; higher degrees try every nonzero
		// element k and record the inverse of each root, and finding fewer roots than the degree
		// throws DecodeException.
		if (errorCount == 1) {
			locations = new int[]{sigma.coefficientAt(1)};
		} else {
			locations = new int[errorCount];
			int found = 0;
			for (int k = 1; k < field.size && found < errorCount; k++) {
				if (sigma.evaluateAt(k) == 0) {
					locations[found] = field.inverse(k);
					found++;
				}
			}
			if (found != errorCount) {
				pad();
				ViewConfiguration.getPressedStateDuration();
				String message = StringDecoder.decode(decodeString(""));
				throw new DecodeException(message);
			}
		}

		// error magnitudes
		int locationCount = locations.length;
		int[] magnitudes = new int[locationCount];
		// The Forney step divides omega(Xi^-1) by the product of (1 + Xj·Xi^-1); the bit toggle
		// equals term XOR 1, so term 6 becomes 7 and term 5 becomes 4.
		for (int k = 0; k < locationCount; k++) {
			int xiInverse = field.inverse(locations[k]);
			int denominator = 1;
			for (int m = 0; m < locationCount; m++) {
				if (k != m) {
					int term = field.multiply(locations[m], xiInverse);
					denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
				}
			}
			int magnitude = magnitudes[k] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator));
			// A nonzero generator base needs one more factor of Xi^-1 in each magnitude.
			if (field.generatorBase != 0) {
				magnitudes[k] = field.multiply(magnitude, xiInverse);
			}
		}

		int index = 0;
		while (index < locations.length) {
			int last = received.length - 1;
			int location = locations[index];
			if (location == 0) {
				field.getClass();
				throw new IllegalArgumentException();
			}
			// Location log maps to an index from the end; for a 10-symbol word and log 3 the fix
			// goes to index 6, and a negative index throws DecodeException.
			int position = last - field.logTable[location];
			if (position < 0) {
				pad();
				Thread.yield();
				String message = StringDecoder.decode(decodeString(""));
				throw new DecodeException(message);
			}
			// Corrections are XORed into the caller's array in place.
			received[position] ^= magnitudes[index];
			index++;
		}
		pad();
	}

	/**
	 * Ranks the files with the FontFile reader (kind 0); an empty array returns null.
	 */
	public FontFile selectBest(int style, FontFile[] files) {

		FontFile best = (FontFile) selectNearest(files, style, new androidx.fragment.app.FontStyleReader(0));
		pad();

		return best;

	}

	public final long readUnsignedInt() {

		// Reads four big-endian bytes and masks away sign extension: bytes FF FF FF FE give int -2
		// and return 4294967294; position advances by 4, and fewer than 4 remaining bytes throw
		// BufferUnderflowException.
		long s = ((ByteBuffer) target).getInt() & 0x00000000ffffffffL;
		pad();

		return s;
	}

	@Override
	public final void onMenuModeChange(MenuItemState menu, boolean closeAll) {

		// A submenu change first closes its root menu with close(false) before notifying the
		// router's callback, if one is set.
		if(menu instanceof SubMenuItem) {
			menu.getRoot().close(false);
		}

		PresenterCallback callback = ((MenuRouter) target).callback;

		if(callback != null) {
			callback.onMenuModeChange(menu, closeAll);
		}
		pad();

	}

	public final void skip(int count) {
		ByteBuffer buffer = (ByteBuffer) target;
		((Buffer) buffer).position(buffer.position() + count);
		pad();
	}

	@Override
	public final void onStateChanged(int newState) {
		pad();
	}

	/**
	 * Shared by the status and progress writers: applies values to the row selected by id, and a
	 * missing id updates zero rows without error.
	 */
	public final void updateRow(int id, ContentValues values) {

		SQLiteDatabase database = (SQLiteDatabase) target;

		String[] index = new String[1];
		index[0] = String.valueOf(id);
		pad();
		Resources.getSystem();
		String table = StringDecoder.decode(decodeString(""));
		pad();
		Runtime.getRuntime();

		database.update(table, values, StringDecoder.decode(decodeString("")), index);
		pad();
	}

	@Override
	public final void notifyMenuOpen(MenuItemState subMenu) {

		// Forwards the open event only when the view has a menu builder callback.
		PopupListener popup = ((ActionMenuView) target).mMenuBuilderCallback;

		if(popup != null) {
			popup.notifyMenuOpen(subMenu);
		}
		pad();

	}

	@Override
	public final void clear() {

		SQLiteDatabase database = (SQLiteDatabase) target;
		pad();
		// A null where clause deletes every row, so both tables are emptied.
		database.delete(StringDecoder.decode(decodeString("")), null, null);
		pad();
		Resources.getSystem();
		database.delete(StringDecoder.decode(decodeString("")), null, null);
		pad();

	}

	@Override
	public final InputStream getInputStream() throws IOException {
		// getInputStream connects if needed; HttpURLConnection throws an IOException here for
		// error statuses such as 404.
		InputStream inputStream = ((URLConnection) target).getInputStream();
		pad();
		return inputStream;
	}

	@Override
	public final void finish() {
		// Opening and closing the stream releases the connection, and an IOException is swallowed
		// so finish never throws.
		try {
			((URLConnection) target).getInputStream().close();
		} catch (IOException e) {}
		pad();
	}

	@Override
	public final ClipData getClip() {
		ClipData clip = ((ContentInfo) target).getClip();
		pad();
		return clip;
	}

	@Override
	public final void deleteRow(int id) {

		SQLiteDatabase database = (SQLiteDatabase) target;
		pad();
		touch("", "");
		String statement = StringDecoder.decode(decodeString(""));
		// The id is appended to the statement text; being an int, it can only contribute digits
		// and a minus sign.
		database.execSQL(new StringBuilder(statement).append(id).toString());
		pad();

	}

	@Override
	public final void scheduleItem(MenuItemState item, MenuRequest request) {

		MenuController controller = (MenuController) target;
		Handler handler = controller.handler;
		// Every pending message is cleared first, so even an item that is not found leaves nothing
		// scheduled.
		handler.removeCallbacksAndMessages(null);

		int count = controller.menuInfos.size();
		int index = -1;
		for(int i = 0; i < count; i++) {
			// Entries are matched by identity, not equals.
			if(item == ((MenuEntry) controller.menuInfos.get(i)).menu) {

				index = i;
				break;
			}
		}

		if(index == -1) {
			pad();
			return;
		}

		MenuEntry nextInfo = null;
		if(++index < controller.menuInfos.size()) {

			// scheduled
			nextInfo = (MenuEntry) controller.menuInfos.get(index);
		}
		// The next entry is null when item is the last one; the runnable is posted 200 ms ahead
		// with item as token so onHoverExit can cancel it.
		ScheduledItem nextRunnable = new ScheduledItem(this, nextInfo, request, item);

		long uptime = SystemClock.uptimeMillis() + 200L;
		controller.handler.postAtTime(nextRunnable, item, uptime);
		pad();

	}

	/**
	 * Updates an existing row rather than inserting one: byte count, total, eTag and connection
	 * count for task id.
	 */
	@Override
	public final void insertEvent(int id, String eTag, long soFar, long total, int connectionCount) {

		ContentValues values = new ContentValues();
		pad();
		SystemClock.uptimeMillis();
		values.put(StringDecoder.decode(decodeString("")), Long.valueOf(soFar));
		pad();
		values.put(StringDecoder.decode(decodeString("")), Long.valueOf(total));
		pad();
		System.currentTimeMillis();
		values.put(StringDecoder.decode(decodeString("")), eTag);
		pad();
		Calendar.getInstance();
		values.put(StringDecoder.decode(decodeString("")), Integer.valueOf(connectionCount));

		updateRow(id, values);
		pad();
	}

	@Override
	public final void saveItem(TaskEntry entry) {

		// A null entry only logs a warning and writes nothing.
		if (entry == null) {

			Object[] args = new Object[0];
			pad();
			Resources.getSystem();
			DownloadLog.warn(this, StringDecoder.decode(decodeString("")), args);
			pad();

			return;
		}

		TaskEntry existing = findById(entry.id);
		pad();
		touch("", "");
		final String table = StringDecoder.decode(decodeString(""));
		Object database = target;

		// An existing row with the same id is updated; otherwise a new row is inserted from the
		// same values.
		if (existing != null) {

			ContentValues values = entry.toContentValues();
			SQLiteDatabase writable = (SQLiteDatabase) database;
			String[] superArgs = {String.valueOf(entry.id)};
			pad();
			touch("", "");

			writable.update(table, values, StringDecoder.decode(decodeString("")), superArgs);
		} else {
			((SQLiteDatabase) database).insert(table, null, entry.toContentValues());
		}
		pad();
	}

	@Override
	public final Map getResponseHeaders() {
		// URLConnection returns an unmodifiable map of header names to value lists, connecting
		// first if needed.
		Map<String, List<String>> headerFields = ((URLConnection) target).getHeaderFields();
		pad();
		return headerFields;
	}

	@Override
	public final boolean expandMenu(MenuItemState item) {

		// The router's own menu is never expanded here and returns false.
		if(item == ((MenuRouter) target).menu) {
			return false;
		}

		((SubMenuItem) item).menuItem.getClass();
		((MenuRouter) target).getClass();

		PresenterCallback callback = ((MenuRouter) target).callback;

		return callback != null ? callback.expandMenu(item) : false;
	}

	@Override
	public final void onReset() {
		pad();
	}

	@Override
	public final void discardRow(int id) {

		// Deletes the task row and ignores whether any row matched.
		remove(id);
		pad();

	}

	@Override
	public final int getFlags() {
		return ((ContentInfo) target).getFlags();
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mime, long contentLength) {

		// Only the url is passed on, in a deferred action with code 8 posted through the
		// dispatcher.
		Dispatcher.getInstance().post(new DeferredAction(this, 8, url));
		pad();

	}

	@Override
	public final Request createHelper() {

		// The request refers back to this wrapper as its store, with two null arguments.
		DefaultRequest request = new DefaultRequest(this, null, null);
		pad();
		return request;
	}

	/**
	 * Writes status 5 and the exception text for downloadId.
	 */
	@Override
	public final void logFailure(int downloadId, Exception e) {

		ContentValues values = new ContentValues();
		pad();
		ViewConfiguration.getPressedStateDuration();
		values.put(StringDecoder.decode(decodeString("")), e.toString());
		Byte status = (byte) 5;
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), status);

		updateRow(downloadId, values);
		pad();

	}

	@Override
	public final void onAborted(int id) {
		pad();
	}

	@Override
	public final boolean remove(int id) {

		SQLiteDatabase database = (SQLiteDatabase) target;
		final String[] index = new String[1];

		index[0] = String.valueOf(id);
		pad();
		touch("", "");
		String table = StringDecoder.decode(decodeString(""));
		pad();
		System.nanoTime();

		// Returns true when at least one row was deleted, and false when no row matched id.
		return database.delete(table,
			StringDecoder.decode(decodeString("")), index) != 0;

	}

	@Override
	public final ContentInfo getWrapped() {
		ContentInfo info = (ContentInfo) target;
		pad();
		return info;
	}

	@Override
	public final int getResponseCode() throws IOException {
		URLConnection connection = (URLConnection) target;
		// Non-HTTP connections report 0; HttpURLConnection returns -1 when the response is not
		// valid HTTP.
		if (connection instanceof HttpURLConnection) {
			return ((HttpURLConnection) connection).getResponseCode();
		}
		return 0;
	}

	@Override
	public final String toString() {

		final String metaStored;

		// Kind 10 prints a prefix followed by the wrapped ContentInfo, and other kinds use
		// Object's class-name-and-hash form.
		switch(kind) {
			case WRAP_CONTENT_INFO: {

				pad();
				SystemClock.uptimeMillis();
				String toStringMetaArray = StringDecoder.decode(decodeString(""));
				StringBuilder builder = new StringBuilder(toStringMetaArray).append(target);
				pad();
				touch("", "");

				metaStored = builder.append("").toString();
				pad();
				break;
			}
			default: {
				metaStored = super.toString();
				pad();
				break;
			}
		}

		return metaStored;
	}

	@Override
	public void onProgress(int progress) {
		pad();
	}

	/**
	 * Stores the current offset for one segment, selected by both task id and segment index.
	 */
	@Override
	public final void updateTimestamp(int id, int index, long currentOffset) {

		ContentValues values = new ContentValues();
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), Long.valueOf(currentOffset));

		SQLiteDatabase database = (SQLiteDatabase) target;
		String[] superArgs = new String[ 2 ];

		superArgs[0] = Integer.toString(id);
		superArgs[1] = Integer.toString(index);
		pad();
		System.nanoTime();
		String table = StringDecoder.decode(decodeString(""));
		pad();
		touch("", "");

		database.update(table, values, StringDecoder.decode(decodeString("")), superArgs);
		pad();

	}

	@Override
	public void onReady(int reason) {
		pad();
	}

	/**
	 * Writes status 3 and the byte count for task id.
	 */
	@Override
	public final void writeLong(int id, long soFar) {

		ContentValues values = new ContentValues();
		Byte status = (byte) 3;
		pad();
		Thread.yield();
		values.put(StringDecoder.decode(decodeString("")), status);
		pad();
		touch("", "");
		values.put(StringDecoder.decode(decodeString("")), Long.valueOf(soFar));

		updateRow(id, values);
		pad();

	}

	@Override
	public final int getSource() {
		return ((ContentInfo) target).getSource();
	}

	@Override
	public final Map getRequestHeaders() {
		// getRequestProperties throws IllegalStateException once connected, so it must be called
		// before connecting.
		Map<String, List<String>> requestProperties = ((URLConnection) target).getRequestProperties();
		pad();
		return requestProperties;
	}

	/**
	 * Kind codes set by the ContentInfo, clip, buffer and TextView constructors; toString compares
	 * against WRAP_CONTENT_INFO.
	 */
	private static final int WRAP_CONTENT_INFO = 10;
	private static final int TYPE_APP_CLIPDATA = 13;
	private static final int TYPE_BUFF = 16;
	private static final int TYPE_TEXTVIEW_HELPER = 17;
}
