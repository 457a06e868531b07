package unnamed;

/**
 * Writes a message's fields to a protocol output.
 */
public class MessageOutput implements MessageWriter {
    public final ProtocolBuffers output;

    public MessageOutput(ProtocolBuffers output) {
        this.output = output;
    }
}
