/*
 * Combines several message factories and asks them in array order, so the first one that supports
 * a type answers for it.
 */
package unnamed;

public final class CompositeMessageFactory implements MessageFactory {

  public MessageFactory[] factories;

  public CompositeMessageFactory(MessageFactory... factories) {
    this.factories = factories;
  }

  @Override
  public final boolean supports(Class<?> type) {
    for (MessageFactory factory : factories) {
      if (factory.supports(type)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final MessageCreator getFactory(Class<?> type) {
    for (MessageFactory factory : factories) {
      if (factory.supports(type)) {
        return factory.getFactory(type);
      }
    }
    // Reached when no factory supports the type, which includes an empty array; calling supports
    // first avoids it.
    throw new UnsupportedOperationException("No factory is available for message type: "
        + type.getName());
  }
}
