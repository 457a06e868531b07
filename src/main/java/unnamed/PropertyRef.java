package unnamed;

/**
 * A reference to a Kotlin property.
 */
public class PropertyRef extends kotlin.jvm.internal.PropertyReference1Impl implements PropertyInfo {
    public PropertyRef(Object owner, String name, String signature) {
        super((kotlin.reflect.KDeclarationContainer) owner, name, signature);
    }
}
