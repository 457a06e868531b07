/*
 * Read-only ListIterator over an UnmodifiableStringList's backing list. Navigation calls pass
 * through to a delegate iterator that starts at the given position, while add, remove and set
 * always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {

    public ListIterator<String> iterator;

    public final int index;

    public final UnmodifiableStringList owner;

    @Override
    public final void add(Object obj) {
        // The cast runs before the throw, so an argument that is not a String raises
        // ClassCastException instead.
        String element = (String) obj;
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return this.iterator.hasPrevious();
    }

    @Override
    public final Object next() {
        return this.iterator.next();
    }

    @Override
    public final int nextIndex() {
        return this.iterator.nextIndex();
    }

    @Override
    public final Object previous() {
        return this.iterator.previous();
    }

    @Override
    public final int previousIndex() {
        return this.iterator.previousIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object obj) {
        String element = (String) obj;
        throw new UnsupportedOperationException();
    }

    /**
     * Per the List contract, listIterator(i) throws IndexOutOfBoundsException unless 0 ≤ i ≤ size.
     */
    public StringListIterator(UnmodifiableStringList list, int i) {
        this.owner = list;
        this.index = i;
        this.iterator = list.list.listIterator(i);
    }
}
