/*
 * Iterates a SmallSortedMap's entries, first the array-backed list by index, then the overflow
 * map's entry set through an iterator created on first need. The index starts at -1, so the first
 * next reads list position 0. remove deletes the last returned entry from whichever store it came
 * from, and it requires a prior next.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ListThenMapIterator implements Iterator {

    public final SmallSortedMap entries;

    public int index;
    public boolean canRemove;
    public Iterator entryIterator;

    public ListThenMapIterator(SmallSortedMap map, AccessMarker marker) { entries = map; index = -1; }

    public final Iterator getEntryIterator() {

        if (entryIterator == null) entryIterator = entries.overflow.entrySet().iterator();
        return entryIterator;
    }

    @Override public final boolean hasNext() {

        if (index + 1 < entries.arrayEntries.size()) return true;
        return !entries.overflow.isEmpty() && getEntryIterator().hasNext();
    }

    @Override
    public final Object next()
    {
        canRemove = true;
        return (Map.Entry) (++index < entries.arrayEntries.size()
                ? entries.arrayEntries.get(index) : getEntryIterator().next());
    }

    @Override
    public final void remove()
    {
        if (!canRemove) throw new IllegalStateException("remove() was called before next()");
        canRemove = false;
        entries.checkMutable();

        if (index < entries.arrayEntries.size()) {

            // Stepping the index back after removing makes the next call to next return the entry
            // that shifted into this slot.
            entries.removeArrayEntry(index--);
        } else getEntryIterator().remove();
    }
}
