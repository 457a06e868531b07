/*
 * Plain mutable holder for five long timing fields, with no behavior.
 */
package unnamed;

public final class TimingSnapshot {
    public long elapsedMillis;
    public long endMillis;
    public long maxMillis;
    public long minMillis;
    public long startMillis;
}
