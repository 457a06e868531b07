package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment transaction of the given manager; add with operation 1 adds the fragment.
 */
public class FragmentTransactionImpl {
    public final FragmentTransaction transaction;

    public FragmentTransactionImpl(FragmentManager fm) {
        transaction = fm.beginTransaction();
    }

    public FragmentTransactionImpl add(int containerViewId, Fragment fragment, String tag, int op) {
        if (op == 1) transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
