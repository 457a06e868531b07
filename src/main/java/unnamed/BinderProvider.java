package unnamed;

import java.util.List;

/**
 * An item with its own view binders.
 */
public interface BinderProvider {
    List getBinders();
}
