package unnamed;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A multiplexed connection: its frame writer and the ids of the pushed streams it asked for.
 */
public class StreamConnection {
    public final FrameWriter writer;
    public final Set<Integer> pushRequests = new LinkedHashSet<>();

    public StreamConnection(FrameWriter writer) {
        this.writer = writer;
    }

    /**
     * Writes frames to the peer.
     */
    public interface FrameWriter {
        void resetStream(int streamId, ErrorCode errorCode) throws IOException;
    }
}
