package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

// Content passed to a view (a clip, its source and flags).
public interface ContentInfoSource {

    ClipData getClip();

    int getSource();

    int getFlags();

    ContentInfo getWrapped();
}
