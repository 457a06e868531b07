/*
 * Maps a generated message by calling its dynamicMethod with code 4.
 */
package unnamed;

public final class ResultMapper implements Transformer {
    @Override
    public final Object transform(Object obj) {
        return ((GeneratedMessage) obj).dynamicMethod(4, null, null);
    }
}
