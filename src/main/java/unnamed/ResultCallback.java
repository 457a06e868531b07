/*
 * Subinterface of BaseCallback that adds no methods of its own.
 */
package unnamed;

public interface ResultCallback<R> extends BaseCallback<R> {}
