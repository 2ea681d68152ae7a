/*
 * Holds that selector as a final int, fixed when the reader is constructed.
 */
package androidx.fragment.app;

// Which font type a style lookup reads: 0 font.FontFile, else fontres.FontEntry.
public class FontStyleReader {

    public final int kind;

    public FontStyleReader(int kind) {
        this.kind = kind;
    }
}
