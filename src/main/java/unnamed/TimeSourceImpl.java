/*
 * A TimeSource that returns System.currentTimeMillis, so its value moves when the device clock is
 * changed.
 */
package unnamed;

/**
 * The wall clock.
 */
public final class TimeSourceImpl implements TimeSource {
    @Override
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }
}
