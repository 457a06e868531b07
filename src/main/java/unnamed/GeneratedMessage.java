package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A generated message: its fields are the subclass's, and the unknown fields read are kept here.
 * dynamicMethod answers the runtime's requests by number (see MethodToInvokeTable): 1 a new
 * instance, 2 a new builder, 3 the message info, 4 the default instance, 5 the parser.
 */
public abstract class GeneratedMessage<M, B> implements MessageType, Cloneable {
    public static final Map<Class<?>, Object> defaultInstances = new ConcurrentHashMap<>();

    public UnknownFieldBuffer unknownFields = UnknownFieldBuffer.EMPTY;

    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    public static <T> void registerDefaultInstance(Class<T> type, T instance) {
        defaultInstances.put(type, instance);
    }

    @SuppressWarnings("unchecked")
    public final B createBuilder() {
        return (B) dynamicMethod(2, null, null);
    }

    @Override
    public MessageType getDefaultInstanceForType() {
        return (MessageType) dynamicMethod(4, null, null);
    }

    @Override
    public Object newBuilderForType() {
        return createBuilder();
    }

    @Override
    public int getSerializedSize() {
        return unknownFields.getSerializedSize();
    }

    @Override
    public ByteSequence toByteString() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            unknownFields.writeTo(new MessageOutput(new ProtocolBuffers.ProtocolWriter(out)));
        } catch (ProtocolBuffers.ProtocolException e) {
            throw new RuntimeException(e);
        }
        return new LiteralByteString(out.toByteArray());
    }

    /**
     * Builds a message on a copy of the default instance; after a build, the next change works
     * on a fresh copy.
     */
    public abstract static class BaseBuilder<M, B> {
        public M instance;
        public boolean isBuilt;

        @SuppressWarnings("unchecked")
        public BaseBuilder(M defaultInstance) {
            this.instance = (M) ((GeneratedMessage) defaultInstance).dynamicMethod(1, null, null);
        }

        @SuppressWarnings("unchecked")
        public void copyOnWrite() {
            try {
                instance = (M) ((GeneratedMessage) instance).clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        public M buildPartial() {
            isBuilt = true;
            return instance;
        }
    }

    /**
     * The parser of one message type.
     */
    public static class DefaultParser<T> implements Parser<T> {
        public final T defaultInstance;

        public DefaultParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    /**
     * A message that can hold extensions.
     */
    public abstract static class ExtendableMessage<M, B> extends GeneratedMessage<M, B> {
        public void ensureExtensionsMutable() {
        }
    }

    /**
     * An extension of a message type.
     */
    public static class GeneratedExtension {
    }
}
