/*
 * A final class with no members that only implements the SampleFlags marker.
 */
package unnamed;

public final class SampleFlagsImpl implements SampleFlags {
}
