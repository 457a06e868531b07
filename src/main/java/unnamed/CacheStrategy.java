package unnamed;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_GONE;
import static java.net.HttpURLConnection.HTTP_MOVED_PERM;
import static java.net.HttpURLConnection.HTTP_MOVED_TEMP;
import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_NOT_IMPLEMENTED;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_REQ_TOO_LONG;

import javax.annotation.Nullable;

/**
 * Pairs a network request with a cached response; either may be null.
 */
public final class CacheStrategy {
  /**
   * The request to send on the network, or null if this call doesn't use the network.
   */
  public final @Nullable Request networkRequest;

  /**
   * The cached response to return or validate, or null if this call doesn't use a cache.
   */
  public final @Nullable Response cacheResponse;

  public CacheStrategy(Request networkRequest, Response cacheResponse) {
    this.networkRequest = networkRequest;
    this.cacheResponse = cacheResponse;
  }

  /**
   * Returns true if {@code response} can be stored to later serve another request.
   */
  public static boolean isCacheable(Response response, Request request) {
    // This implementation doesn't support caching partial content.
    switch (response.code) {
      // Cacheable by status alone. HttpURLConnection has no constant for 308 or 307, so they are
      // written as numbers.
      case HTTP_OK:
      case HTTP_NOT_AUTHORITATIVE:
      case HTTP_NO_CONTENT:
      case HTTP_MULT_CHOICE:
      case HTTP_MOVED_PERM:
      case HTTP_NOT_FOUND:
      case HTTP_BAD_METHOD:
      case HTTP_GONE:
      case HTTP_REQ_TOO_LONG:
      case HTTP_NOT_IMPLEMENTED:
      case 308:
        // These codes can be cached unless headers forbid it.
        break;

      // Temporary redirects are cacheable only with Expires, any max-age, or a public or private
      // directive.
      case HTTP_MOVED_TEMP:
      case 307:
        // These codes can only be cached with the right response headers.
        if (response.headers.get("Expires") != null
            || response.cacheControl().maxAgeSeconds != -1
            || response.cacheControl().isPublic
            || response.cacheControl().isPrivate) {
          break;
        }
        // Fall-through.

      default:
        // All other codes cannot be cached.
        return false;
    }

    // A 'no-store' directive on request or response prevents the response from being cached.
    return !response.cacheControl().noStore && !request.cacheControl().noStore;
  }
}
