package unnamed;

import java.io.Serializable;

/**
 * Serializable wrapper around the Throwable of a failed result, with value equality on that
 * Throwable.
 */
public final class FailureResult implements Serializable {
    public final Throwable exception;

    @Override
    public boolean equals(Object other) {
        // Equal only to another FailureResult whose exception NullChecks.areEqual accepts.
        return other instanceof FailureResult && NullChecks.areEqual(exception, ((FailureResult) other).exception);
    }

    @Override
    public int hashCode() {
        return exception.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ')';
    }

    public FailureResult(Throwable exception) {
        super();
        this.exception = exception;
    }
}
