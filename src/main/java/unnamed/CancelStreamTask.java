/*
 * Cancels one stream on its owning connection by writing a reset with the CANCEL error code, then
 * removing the stream's entry from the connection's push requests.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * 取消流
 */
public class CancelStreamTask extends NamedTask {

    public final StreamConnection owner;
    public final int streamId;
    public final List streamsToCancel;

    public CancelStreamTask(StreamConnection owner, String format, Object[] args, int streamId, List streamsToCancel) {
        super(format, args);
        this.owner = owner;
        this.streamId = streamId;
        this.streamsToCancel = streamsToCancel;
    }

    @Override
    public void execute() {
        try {
            this.owner.writer.resetStream(this.streamId, ErrorCode.CANCEL);
            // The removal holds the connection's lock, and it is skipped when the reset write
            // throws, because that IOException is caught and ignored.
            synchronized (this.owner) {
                this.owner.pushRequests.remove(Integer.valueOf(this.streamId));
            }
        } catch (IOException ignored) {
        }
    }
}
