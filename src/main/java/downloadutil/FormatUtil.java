package downloadutil;

import java.util.Locale;

public class FormatUtil {

    public static String format(String format, Object[] args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
