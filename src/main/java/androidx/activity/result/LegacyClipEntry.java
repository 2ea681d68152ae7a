/*
 * Holds a content Uri, its ClipDescription and a link Uri as passed to the constructor; all fields
 * are final, so an entry never changes once built.
 */
package androidx.activity.result;

import android.content.ClipDescription;
import android.net.Uri;

// Content an input method commits, before Android 7.1.
public class LegacyClipEntry {

    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public LegacyClipEntry(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
