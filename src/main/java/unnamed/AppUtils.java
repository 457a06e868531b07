package unnamed;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Small static helpers shared by the screens: preference reads and writes, a division, the n-th
 * element from the end of a list and string building.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean getBooleanPref(SharedPreferences prefs, String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns value / divisor. Callers pass the same number in the first three places, except
     * for a ratio, where the dividend comes third.
     */
    public static double divide(double a, double b, double value, double divisor) {
        return value / divisor;
    }

    /**
     * The n-th element counted from the end: 1 is the last one.
     */
    public static Object getItem(List<?> list, int n) {
        return list.get(list.size() - n);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String buildString(StringBuilder builder, Object middle, String end) {
        builder.append(middle);
        builder.append(end);
        return builder.toString();
    }

    public static String buildStatement(String sql, long id) {
        return sql + id;
    }
}
