/*
 * Exposes two boolean checks on an implementer: whether it is ready and valid.
 */
package unnamed;

public interface StateProbe {

    public abstract boolean isReady();

    public abstract boolean isValid();

}
