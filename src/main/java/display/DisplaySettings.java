package display;

/** Display settings shared by the web views. */
public final class DisplaySettings {

    /** The web views' text zoom in percent, kept in AppConfig.sharedPrefs. */
    public static int textZoom = 100;
}
