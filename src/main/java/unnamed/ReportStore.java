/*
 * Holds the UTF-8 Charset as a shared constant.
 */
package unnamed;

import java.nio.charset.Charset;

public final class ReportStore {
    public static final Charset CHARSET = Charset.forName("UTF-8");
}
