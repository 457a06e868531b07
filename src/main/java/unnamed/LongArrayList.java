/*
 * Growable list of primitive longs behind the boxed List interface; values holds the elements, and
 * only the first size slots count. Every mutator first calls ensureIsMutable from the base class,
 * so a frozen list such as EMPTY_LIST rejects changes. getLong and appendLong avoid boxing, while
 * the Object-typed methods cast to and from Long.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class LongArrayList extends MutableListBase implements LongList, NonBoxingCollection, RandomAccess {

    /**
     * Shared empty instance. The static block below freezes it after construction, because static
     * initializers run in textual order.
     */
    public static final LongArrayList EMPTY_LIST = new LongArrayList(new long[0], 0);

    public long[] values;

    public int size;

    public LongArrayList() {
        values = new long[10];
        size = 0;
    }

    /**
     * Uses the given array as storage without copying it; size must not exceed its length.
     */
    public LongArrayList(long[] values, int size) {
        this.values = values;
        this.size = size;
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }

        // Moves the tail from toIndex down to fromIndex. The slots left past the new size keep
        // stale values but lie outside size.
        System.arraycopy(values, toIndex, values, fromIndex, size - toIndex);
        int delta = toIndex - fromIndex;
        size -= delta;
        modCount++;
    }

    @Override
    public boolean addAll(Collection collection) {
        ensureIsMutable();

        Objects.requireNonNull(collection);

        // Other collections take the base class's element-by-element path; only another
        // LongArrayList gets the bulk array copy.
        if (!(collection instanceof LongArrayList)) {
            return super.addAll(collection);
        }

        LongArrayList list = (LongArrayList) collection;
        if (list.size == 0) {
            return false;
        }

        // Room left before size overflows int. For example, size 10 leaves Integer.MAX_VALUE - 10,
        // and a larger incoming list throws OutOfMemoryError rather than wrapping negative.
        int overflow = Integer.MAX_VALUE - size;
        if (overflow < list.size) {
            throw new OutOfMemoryError();
        }

        int newSize = size + list.size;
        // Grows to exactly the combined size rather than by 1.5x, because the final count is
        // known.
        if (newSize > values.length) {
            values = Arrays.copyOf(values, newSize);
        }

        System.arraycopy(list.values, 0, values, size, list.size);
        size = newSize;
        modCount++;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Other lists are compared by the base class. Two LongArrayLists compare only their first
        // size slots, so a difference in capacity does not matter.
        if (!(o instanceof LongArrayList)) {
            return super.equals(o);
        }

        LongArrayList other = (LongArrayList) o;
        if (size != other.size) {
            return false;
        }

        long[] arr = other.values;
        for (int i = 0; i < size; i++) {
            if (values[i] != arr[i]) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and multiplies by 31 per element, the same folding List.hashCode uses, with
        // each long hashed by Charsets.hashLong.
        int result = 1;
        for (int i = 0; i < size; i++) {
            result = (31 * result) + Charsets.hashLong(values[i]);
        }
        return result;
    }

    @Override
    public CopyableList mutableCopyWithCapacity(int capacity) {
        // A capacity below size makes copyOfLength throw.
        return copyOfLength(capacity);
    }

    @Override
    public Object set(int index, Object element) {
        // The cast runs before the mutability and index checks, so a non-Long element throws
        // ClassCastException even on a frozen list; null throws NullPointerException on unboxing.
        long longValue = (Long) element;
        ensureIsMutable();
        checkIndex(index);
        long previousValue = values[index];
        values[index] = longValue;
        return previousValue;
    }

    @Override
    public boolean add(Object element) {
        appendLong((Long) element);
        return true;
    }

    @Override
    public void add(int index, Object element) {
        long longValue = (Long) element;
        ensureIsMutable();

        // An index equal to size is allowed and appends the element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }

        if (size < values.length) {
            // Shift everything over to make room
            System.arraycopy(values, index, values, index + 1, size - index);
        } else {
            // Resize to 1.5x the size
            int length = ((size * 3) / 2) + 1;
            // Growth example: a full list of size 10 grows to length 16, and size 0 grows to 1, so
            // even a list built on an empty array can grow.
            long[] newArray = new long[length];

            // Copy the first part directly
            System.arraycopy(values, 0, newArray, 0, index);

            // Copy the rest shifted over by one to make room
            System.arraycopy(values, index, newArray, index + 1, size - index);
            values = newArray;
        }

        values[index] = longValue;
        size++;
        modCount++;
    }

    public void appendLong(long value) {
        ensureIsMutable();

        if (size == values.length) {
            // Resize to 1.5x the size
            int length = ((size * 3) / 2) + 1;
            long[] newArray = new long[length];
            // Copy the first part directly
            System.arraycopy(values, 0, newArray, 0, size);
            values = newArray;
        }

        // The post-increment stores at the old size, then counts the new element.
        values[size++] = value;
    }

    @Override
    public Object get(int index) {
        checkIndex(index);
        return values[index];
    }

    public long getLong(int index) {
        checkIndex(index);
        return values[index];
    }

    @Override
    public int indexOf(Object element) {
        // null and other boxed types never match, so contains(1) on a list holding 1L is false
        // because 1 boxes to Integer.
        if (!(element instanceof Long)) {
            return -1;
        }

        long unboxedElement = (Long) element;
        int numElems = size();
        for (int i = 0; i < numElems; i++) {
            if (values[i] == unboxedElement) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean contains(Object element) {
        return indexOf(element) != -1;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object remove(int index) {
        ensureIsMutable();
        checkIndex(index);
        long value = values[index];
        // Removing the last element needs no shift.
        if (index < size - 1) {
            System.arraycopy(values, index + 1, values, index, size - index - 1);
        }
        size--;
        modCount++;
        return value;
    }

    public LongList copyOfLength(int length) {
        // A copy shorter than size would drop elements, so it is refused.
        if (length < size) {
            throw new IllegalArgumentException();
        } else {
            return new LongArrayList(Arrays.copyOf(values, length), size);
        }
    }

    /**
     * Valid indexes run from 0 to size - 1; spare capacity does not count.
     */
    public void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    public String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + size;
    }

    static {
        EMPTY_LIST.isMutable = false;
    }
}
