/*
 * Describes one component: the type it provides, a kind number, its dependencies and the factory
 * that builds it. Builder collects dependencies one at a time, and build passes its own list to
 * the spec, so dependencies added after build show up in the built spec too.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a component: the type it provides, its kind, its dependencies and its factory.
 */
public class ComponentSpec<T> {
    public final Class<T> type;
    public final int kind;
    public final List<ComponentDependency> dependencies;
    public final ComponentFactory factory;

    public ComponentSpec(Class<T> type, int kind, List<ComponentDependency> dependencies, ComponentFactory factory) {
        this.type = type;
        this.kind = kind;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    public static class Builder<T> {
        public final Class<T> providedType;
        /**
         * Becomes the spec's kind; it is assigned directly and stays 0 unless set.
         */
        public int type;
        /**
         * Null unless set before build; build does not check it.
         */
        public ComponentFactory factory;
        public final List<ComponentDependency> dependencies = new ArrayList<>();

        public Builder(Class<T> providedType) {
            this.providedType = providedType;
        }

        public Builder<T> add(ComponentDependency dependency) {
            // Duplicates are kept, in the order added.
            dependencies.add(dependency);
            return this;
        }

        public ComponentSpec<T> build() {
            return new ComponentSpec<>(providedType, type, dependencies, factory);
        }
    }
}
