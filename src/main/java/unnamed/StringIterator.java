/*
 * Read-only iterator over an UnmodifiableStringList's backing list; hasNext and next are forwarded
 * and remove always throws, so iteration cannot change the list.
 */
package unnamed;

import java.util.Iterator;

public final class StringIterator implements Iterator {
    public Iterator<String> iterator;
    public final UnmodifiableStringList source;

    public StringIterator(UnmodifiableStringList stringList) {
        iterator = stringList.list.iterator();
        this.source = stringList;
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final boolean hasNext() {
        return iterator.hasNext();
    }

    public final Object next() {
        return iterator.next();
    }
}
