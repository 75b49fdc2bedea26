package app.widget.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the code's hidden strings. There is no decoder for them here, so every value only they could
 * give stays unavailable: decode gives "", fetch an empty list, getVersion null, and there is nothing
 * to load or drop.
 */
public final class ConfigCodec {
    private ConfigCodec() {
    }

    public static void initialize(Context context) {
    }

    public static void reload(Context context) {
    }

    public static void destroy(Context context) {
    }

    public static boolean isTrackingPermitted(Context context, boolean defaultValue) {
        return defaultValue;
    }

    public static Object getVersion() {
        return null;
    }

    public static String decode(String encoded) {
        return "";
    }

    public static List<Integer> fetch(Object source, String text) {
        return new ArrayList<>();
    }
}
