/*
 * Immutable record of a named, labelled sample series: timestamps, duration, count, sum, and
 * optional last value, bounds and enabled flag. The full constructor checks that name and label
 * are not null and that timestamps, duration and sum are not negative; sampleCount and the
 * nullable fields are not checked. Each with method builds a new record with some fields replaced,
 * so every copy passes the same checks.
 */
package unnamed;

public final class SampleRecord {
  public final String name;
  public final String label;
  public final long firstTimestamp;
  public final long lastTimestamp;
  public final long duration;
  public final long sampleCount;
  public final long sum;
  public final Long lastValue;
  public final Long lowerBound;
  public final Long upperBound;
  public final Boolean enabled;

  /** Creates a sample record with the given name, label and sample count; all other values are zero or null. */
  public SampleRecord(String name, String label, long sampleCount) {
    // Goes through the full constructor, so the name and label checks still apply; a negative
    // sampleCount is accepted.
    this(
        name,
        label,
        /* firstTimestamp= */ 0L,
        /* lastTimestamp= */ 0L,
        /* duration= */ 0L,
        sampleCount,
        /* sum= */ 0L,
        /* lastValue= */ null,
        /* lowerBound= */ null,
        /* upperBound= */ null,
        /* enabled= */ null);
  }

  /** Creates a sample record with the given details. */
  public SampleRecord(
      String name,
      String label,
      long firstTimestamp,
      long lastTimestamp,
      long duration,
      long sampleCount,
      long sum,
      Long lastValue,
      Long lowerBound,
      Long upperBound,
      Boolean enabled) {
    Checks.checkNotNull(name);
    Checks.checkNotNull(label);
    Checks.checkArgument(firstTimestamp >= 0L);
    Checks.checkArgument(lastTimestamp >= 0L);
    Checks.checkArgument(duration >= 0L);
    Checks.checkArgument(sum >= 0L);
    this.name = name;
    this.label = label;
    this.firstTimestamp = firstTimestamp;
    this.lastTimestamp = lastTimestamp;
    this.duration = duration;
    this.sampleCount = sampleCount;
    this.sum = sum;
    this.lastValue = lastValue;
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.enabled = enabled;
  }

  /**
   * lastValue is boxed, so after this call it is never null; a negative sum fails the constructor
   * check.
   */
  public final SampleRecord withSumAndLastValue(long sum, long lastValue) {
    return new SampleRecord(
        name,
        label,
        firstTimestamp,
        lastTimestamp,
        duration,
        sampleCount,
        sum,
        Long.valueOf(lastValue),
        lowerBound,
        upperBound,
        enabled);
  }

  /** A false enabled flag is stored as null. */
  public final SampleRecord withOptionalValues(Long lowerBound, Long upperBound, Boolean enabled) {
    // Bounds replace the current ones as given, null included. Example: TRUE stays TRUE, null
    // stays null, FALSE becomes null.
    return new SampleRecord(
        name,
        label,
        firstTimestamp,
        lastTimestamp,
        duration,
        sampleCount,
        sum,
        lastValue,
        lowerBound,
        upperBound,
        (enabled == null || enabled) ? enabled : null);
  }

  /**
   * Only sampleCount changes, and no range check applies to it.
   */
  public final SampleRecord withSampleCount(long sampleCount) {
    return new SampleRecord(
        name,
        label,
        firstTimestamp,
        lastTimestamp,
        duration,
        sampleCount,
        sum,
        lastValue,
        lowerBound,
        upperBound,
        enabled);
  }
}
