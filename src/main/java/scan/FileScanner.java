package scan;

/** Media-scan state; WebViewConfigurator reads the count when it sets a web view up. */
public final class FileScanner {

    public static int scanCount;
}
