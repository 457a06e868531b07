/*
 * Static wrappers that let Java callers use the Kotlin runtime's Intrinsics checks. The check
 * methods throw when the given value is null. areEqual compares two objects that may be null.
 * throwParameterIsNull always throws, because it passes null on purpose.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks of the Kotlin runtime.
 */
public final class NullChecks {
    public static void throwParameterIsNull(String name) {
        Intrinsics.checkNotNullParameter(null, name);
    }

    public static void checkExpressionValue(Object value, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(value, expression);
    }

    public static void checkNotNullValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void throwNullPointer() {
        Intrinsics.throwNpe();
    }
}
