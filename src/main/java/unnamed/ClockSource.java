/*
 * A TimeReading implementation that declares no members of its own.
 */
package unnamed;

public final class ClockSource implements TimeReading {
}
