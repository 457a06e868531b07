/*
 * Gives each list element whose identifier is -1 a fresh negative identifier, counting down.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class TempIdAssigner implements ListTransformer {

    /**
     * Starts at -2, so the first identifier issued is -3. The atomic counter keeps identifiers
     * distinct across calls and threads.
     */
    public final AtomicLong idCounter = new AtomicLong(-2);


    @Override
    public List transform(final List identifiables) {
        int size = identifiables.size();
        for (int i = 0; i < size; i++) {
            // Elements that are not Identifiable throw ClassCastException here.
            Identifiable identifiable = (Identifiable) identifiables.get(i);

            // -1 marks an unassigned identifier. The list is changed in place and returned.
            if (identifiable.getIdentifier() == -1) {
                identifiable.setIdentifier(idCounter.decrementAndGet());
            }
        }
        return identifiables;
    }

}
