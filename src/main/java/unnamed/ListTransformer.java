/*
 * Declares a list-to-list transformation over identifier holders, with TempIdAssigner as the
 * shared default.
 */
package unnamed;

import java.util.List;

public interface ListTransformer<Identifiable extends IdentifierHolder> {
    public static final ListTransformer<? extends IdentifierHolder> DEFAULT = new TempIdAssigner();

    List<Identifiable> transform(List <? extends Identifiable> list);
}
