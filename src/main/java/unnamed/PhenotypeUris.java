/*
 * Maps a package name to a content URI under a fixed authority, caching each result so repeated
 * lookups return the same Uri object.
 */
package unnamed;

import android.net.Uri;

public final class PhenotypeUris {

    public static final LookupMap<String, Uri> uriCache = new LookupMap<>();

    public static synchronized Uri getUri(String packageName) {
        Uri uri;
        // The method and this block both lock the class, so the cache check and insert happen
        // together and one Uri is kept per name.
        synchronized (PhenotypeUris.class) {
            BaseLookupMap cache = uriCache;
            uri = (Uri) cache.getOrDefault(packageName, null);
            if (uri == null) {
                // Encoding keeps characters such as '/' or spaces from changing the path, e.g. "a
                // b" becomes "a%20b".
                String encodedName = Uri.encode(packageName);
                StringBuilder sb = new StringBuilder(String.valueOf(encodedName).length() + 49);
                sb.append("content://com.google.android.gms.phenotype/");
                sb.append(encodedName);
                uri = Uri.parse(sb.toString());
                cache.put(packageName, uri);
            }
        }
        return uri;
    }
}
