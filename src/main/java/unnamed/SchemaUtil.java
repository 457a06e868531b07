/*
 * Merges protocol message extensions by copying the other message's extension fields into the
 * message's own extension set.
 */
package unnamed;

/**
 * Schema helpers.
 */
public final class SchemaUtil {
    public static final Class<?> MESSAGE_CLASS = GeneratedMessage.class;

    /**
     * Adds the other message's extensions to the message's.
     */
    @SuppressWarnings("unchecked")
    public static void mergeExtensions(ExtensionSchema<?> schema, Object message, Object other) {
        FieldSet otherExtensions = schema.getExtensions(other);
        // The message's extensions are fetched only when the other message has fields to copy in.
        if (!otherExtensions.fields.isEmpty()) {
            schema.getExtensions(message).fields.putAll(otherExtensions.fields);
        }
    }
}
