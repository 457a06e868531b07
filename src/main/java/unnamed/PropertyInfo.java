/*
 * A marker interface with no members, implemented by PropertyRef.
 */
package unnamed;

public interface PropertyInfo {
}
