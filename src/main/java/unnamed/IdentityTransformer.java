/*
 * Shared one-argument transformer that returns each item unchanged, so models pass straight
 * through to the adapter as items.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Lambda;

public final class IdentityTransformer extends Lambda implements Transformer {
    public static final IdentityTransformer INSTANCE = new IdentityTransformer();

    public IdentityTransformer() {
        // Arity 1 matches the single argument that transform takes.
        super(1);
    }

    @Override
    public Object transform(Object item) {
        return item;
    }
}
