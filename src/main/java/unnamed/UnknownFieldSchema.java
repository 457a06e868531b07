package unnamed;

/**
 * Reads and writes the unknown fields kept in a message.
 */
public abstract class UnknownFieldSchema<UT, UB> {
    public abstract UT getFromMessage(Object message);

    public abstract void setToMessage(Object message, UT fields);

    public abstract UT merge(UT message, UT other);

    public abstract void writeAsMessageSetTo(UT fields, MessageWriter writer);

    public abstract int getSerializedSizeAsMessageSet(UT fields);

    public abstract void makeImmutable(Object message);
}
