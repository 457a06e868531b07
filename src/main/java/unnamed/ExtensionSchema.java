/*
 * Tells whether a default instance has extensions, gives a message's FieldSet, looks up an
 * extension by number in a registry, and makes a message immutable.
 */
package unnamed;

/**
 * Reads the extensions kept in a message.
 */
public abstract class ExtensionSchema<T extends Comparable<T>> {
    public abstract boolean hasExtensions(MessageType defaultInstance);

    public abstract FieldSet<T> getExtensions(Object message);

    public abstract Object findExtensionByNumber(Object registry, MessageType defaultInstance, int number);

    public abstract void makeImmutable(Object message);
}
