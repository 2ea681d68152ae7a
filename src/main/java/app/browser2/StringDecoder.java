/*
 * Returns the same reference it receives, so null in gives null out.
 */
package app.browser2;

/** Decoder of the app's hidden strings; this build keeps them as they are and hands each input back unchanged. */
public final class StringDecoder {

    public static String decode(String text) {
        return text;
    }
}
