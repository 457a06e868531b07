/*
 * Holds only a request's CacheControl, which can be read through either the field or the accessor.
 */
package unnamed;

/**
 * An HTTP request.
 */
public class Request {
    public final CacheControl cacheControl;

    public Request(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    public CacheControl cacheControl() {
        return cacheControl;
    }
}
