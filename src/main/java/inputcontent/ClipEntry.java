package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

// Content an input method commits (Android 7.1 and later): the platform's InputContentInfo.
public class ClipEntry {

    public final InputContentInfo info;

    public ClipEntry(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }
}
