package unnamed;

/**
 * Why a stream was reset.
 */
public enum ErrorCode {
    CANCEL
}
