package unnamed;

/**
 * The Cache-Control directives of a request or response; -1 means no max-age.
 */
public class CacheControl {
    public final int maxAgeSeconds;
    public final boolean isPublic;
    public final boolean isPrivate;
    public final boolean noStore;

    public CacheControl(int maxAgeSeconds, boolean isPublic, boolean isPrivate, boolean noStore) {
        this.maxAgeSeconds = maxAgeSeconds;
        this.isPublic = isPublic;
        this.isPrivate = isPrivate;
        this.noStore = noStore;
    }
}
