package unnamed;

import android.net.Uri;

public final class PhenotypeUris {

    public static final LookupMap<String, Uri> uriCache = new LookupMap<>();

    public static synchronized Uri getUri(String str) {
        Uri uri;
        synchronized (PhenotypeUris.class) {
            BaseLookupMap cache = uriCache;
            uri = (Uri) cache.getOrDefault(str, null);
            if (uri == null) {
                String encode = Uri.encode(str);
                StringBuilder sb = new StringBuilder(String.valueOf(encode).length() + 49);
                sb.append("content://com.google.android.gms.phenotype/");
                sb.append(encode);
                uri = Uri.parse(sb.toString());
                cache.put(str, uri);
            }
        }
        return uri;
    }
}
