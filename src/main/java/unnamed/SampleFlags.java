/*
 * A marker interface with no members, implemented by SampleFlagsImpl.
 */
package unnamed;

public interface SampleFlags {
}
