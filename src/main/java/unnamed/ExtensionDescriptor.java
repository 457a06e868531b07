/*
 * Describes an extension field: its number, its Java type, and whether it is repeated or packed.
 */
package unnamed;

public interface ExtensionDescriptor {
    JavaType getJavaType();

    boolean isRepeated();

    boolean isPacked();

    int getNumber();
}
