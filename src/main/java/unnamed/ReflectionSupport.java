package unnamed;

public final class ReflectionSupport {
    public static Object classOf(Class<?> type) {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(type);
    }
}
