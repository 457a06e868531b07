/*
 * An immutable record of a status code, a header map and a CacheControl. The header map is stored
 * as passed, not copied, so later changes made through the caller's reference show through.
 */
package unnamed;

import java.util.Map;

/**
 * An HTTP response: its status code and headers.
 */
public class Response {
    public final int code;
    public final Map<String, String> headers;
    public final CacheControl cacheControl;

    public Response(int code, Map<String, String> headers, CacheControl cacheControl) {
        this.code = code;
        this.headers = headers;
        this.cacheControl = cacheControl;
    }

    public CacheControl cacheControl() {
        return cacheControl;
    }
}
