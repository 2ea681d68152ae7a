package fontres;

// A font family resource: its font files.
public class FontFamily {

    public FontEntry[] entries;
}
