package typeface;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.data.TaggedWrapper;

// Loads typefaces from font files and keeps those made from resources.
public class TypefaceLoader {

    public static final TaggedWrapper impl = new TaggedWrapper(8);

    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    public static String cacheKey(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }
}
