/*
 * Holds UTF-8 and a long hash that XORs the high and low halves.
 */
package unnamed;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset defaultCharset = Charset.forName("UTF-8");

    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
