package unnamed;

/**
 * Writes messages, including message set items.
 */
public class CodedStreamWriter extends MessageOutput {
    public CodedStreamWriter(ProtocolBuffers output) {
        super(output);
    }

    /**
     * Writes a message set item: a group (field 1) holding the type id (field 2) and the
     * message bytes (field 3).
     */
    public void writeMessageSetItem(int fieldNumber, Object value) throws CodedOutput.WriteException {
        try {
            output.writeTag(1, 3);
            output.writeUInt64(2, fieldNumber);
            ByteSequence bytes = value instanceof ByteSequence ? (ByteSequence) value : ((MessageType) value).toByteString();
            output.writeBytes(3, bytes);
            output.writeTag(1, 4);
        } catch (ProtocolBuffers.ProtocolException e) {
            throw new CodedOutput.WriteException(e.getMessage());
        }
    }
}
