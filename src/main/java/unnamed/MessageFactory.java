/*
 * Says whether it handles a class and gives that class's MessageCreator.
 */
package unnamed;

public interface MessageFactory {
    boolean supports(Class<?> type);

    MessageCreator getFactory(Class<?> type);
}
