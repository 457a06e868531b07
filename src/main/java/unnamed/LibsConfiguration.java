/*
 * Provides a process-wide default configuration object through Companion.getInstance, which reads
 * a lazy value built from LazyInstance, whose producer returns DefaultHolder.DEFAULT. The
 * companion also keeps a one-entry property-reference table describing that instance accessor.
 * Both constructors have empty bodies, so instances carry no state of their own.
 */
package unnamed;

import kotlin.jvm.internal.Reflection;

public final class LibsConfiguration {
    public static final Companion companion = new Companion(null);
    /**
     * Wraps LazyInstance; getInstance casts whatever this yields back to LibsConfiguration.
     */
    public static final LazyValue lazyInstance = RuntimeHelper.lazy(LazyInstance.INSTANCE);

    public LibsConfiguration(ConstructorMarker marker) {
    }

    public LibsConfiguration() {
    }

    public static final class DefaultHolder {
        public static final DefaultHolder INSTANCE = null;
        public static final LibsConfiguration DEFAULT = new LibsConfiguration(null);
    }

    public static final class Companion {
        /**
         * Holds one reference describing the "instance" property. getInstance takes its result
         * only from the lazy value.
         */
        public static final PropertyInfo[] properties;

        static {
            PropertyInfo[] infos = new PropertyInfo[1];
            // The last argument is the JVM signature of the getter, including the class it
            // returns.
            PropertyRef instanceRef = new PropertyRef(Reflection.getOrCreateKotlinClass(Companion.class), "instance",
                    "getInstance()Lcom/mikepenz/aboutlibraries/LibsConfiguration;");
            infos[0] = instanceRef;
            properties = infos;
        }

        public Companion(ConstructorMarker marker) {
        }

        public final LibsConfiguration getInstance() {
            LazyValue lazy = LibsConfiguration.lazyInstance;
            return (LibsConfiguration) lazy.getValue();
        }

        public Companion() {
        }
    }

}
