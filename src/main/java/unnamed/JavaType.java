/*
 * An enum of value kinds in which MESSAGE is the only constant.
 */
package unnamed;

public enum JavaType {
    MESSAGE
}
