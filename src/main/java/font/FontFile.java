package font;

import android.net.Uri;

// A font file offered by a font provider.
public class FontFile {

    public Uri uri;
    public int weight;
    public boolean italic;
}
