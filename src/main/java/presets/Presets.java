package presets;

public class Presets {

    public static final Presets EMPTY = new Presets();
}
