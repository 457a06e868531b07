/*
 * A marker interface for what MessageFactory.getFactory returns.
 */
package unnamed;

public interface MessageCreator {
}
