package unnamed;

/**
 * A dependency of a component: the class it needs, how many (0 optional, 1 required, 2 set) and
 * how (0 direct, 1 provider).
 */
public class ComponentDependency {
    public final Class<?> type;
    public final int required;
    public final int injection;

    public ComponentDependency(Class<?> type, int required, int injection) {
        this.type = type;
        this.required = required;
        this.injection = injection;
    }
}
