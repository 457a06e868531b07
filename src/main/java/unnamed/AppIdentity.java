package unnamed;

/**
 * How the app names itself to the map library: the package name is the user agent of its tile
 * requests.
 */
public interface AppIdentity {
    void setPackageName(String packageName);
}
