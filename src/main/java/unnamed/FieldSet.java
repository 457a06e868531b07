/*
 * Holds a message's extension fields in a sorted map keyed by descriptor and created with an array
 * limit of 16, and computes the size of message set items. Equality and hash follow the map's
 * contents.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * The extension fields of a message, by descriptor.
 */
public class FieldSet<T extends Comparable<T>> {
    public final FieldMap<T, Object> fields = new FieldMap<>(16);

    public Iterator iterator() {
        return fields.entrySet().iterator();
    }

    public boolean isInitialized() {
        return true;
    }

    /**
     * Size of one message set item holding the entry's value.
     */
    public static int messageSetEntrySize(Map.Entry<?, ?> entry) {
        int number = ((ExtensionDescriptor) entry.getKey()).getNumber();
        Object value = entry.getValue();
        ByteSequence bytes = value instanceof ByteSequence ? (ByteSequence) value : ((MessageType) value).toByteString();
        // Mirrors CodedStreamWriter.writeMessageSetItem: the start and end group tags of field 1,
        // the number as field 2 and the bytes as field 3; a value that is not a ByteSequence must
        // be a MessageType.
        return ProtocolBuffers.computeTagSize(1) * 2 + ProtocolBuffers.computeUInt64Size(2, number)
                + ProtocolBuffers.computeBytesSize(3, bytes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldSet && fields.equals(((FieldSet) o).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
