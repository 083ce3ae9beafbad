/*
 * Implements a growable list backed by an Object array whose first count slots hold the elements.
 * It offers both an index-based API (append, insertAt, removeAt, getItem, setItem, getRange) and
 * the java.util.List contract, which is mostly routed onto those methods. Capacity grows by
 * doubling through ensureCapacity, and insertions and removals move the tail with shiftItems.
 * Every call that changes the contents increments version. The Enumerator returned by iterator()
 * records that version and fails once it differs, while ListCursor and ItemCursor read the live
 * array and fail only when their position lies past it.
 */
package com.belvovio.metadata.internal.c.a.z.private_.collections;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.EnumerationChangedException;
import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.z.private_.array.ArraySearch;
import com.belvovio.metadata.internal.c.a.z.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.c.a.z.private_.array.ObjectComparer;
import com.belvovio.metadata.internal.zip.private_.bd.Disposable;
import com.belvovio.metadata.internal.zip.private_.bd.TypeDefaults;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class ObjectList<T> implements IObjectList<T>, List<T> {
    /**
     * Zero-length backing array shared by lists created without a capacity; nothing can be stored
     * in it, so the first append always reallocates through ensureCapacity.
     */
    static Object[] EMPTY_ARRAY = {};
    private final Object syncRoot = new Object();
    /**
     * Enumerator instances compare this against the value captured when they were created in order
     * to detect modification.
     */
    private int version;
    private Object[] items;
    /**
     * Number of live elements; items[0..count) is the list, and items.length is the capacity,
     * which stays at least count.
     */
    private int count;

    public ObjectList() {
        this.items = EMPTY_ARRAY;
    }

    public ObjectList(Iterable<T> collection) {
        if (collection == null)
            throw new ArgumentNullException("collection");

        this.items = EMPTY_ARRAY;

        // Items are appended one at a time, so each one bumps version and the array grows by
        // doubling as needed.
        this.appendEach(collection);
    }

    public ObjectList(int capacity) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException("Parameter name: capacity");

        items = new Object[capacity];
    }

    /**
     * Adopts the given array directly as the backing store and treats the second argument as the
     * element count; getRange passes a freshly filled array whose length equals that count, so the
     * new list starts full.
     */
    private ObjectList(T[] emptyArray, int capacity) {
        items = emptyArray;
        count = capacity;
    }

    protected int getVersion() {
        return version;
    }

    public void append(T item) {
        // Grows only when full; ensureCapacity then at least doubles, so n appends reallocate only
        // about log2(n) times.
        if (count == items.length)
            ensureCapacity(1);
        items[count++] = item;
        version++;
    }

    private void ensureCapacity(int add) {
        int min = count + add;
        if (min > items.length) {
            // Example: capacity 0 adding 1 gives max(0, 4, 1) = 4; a full list of 4 gives 8;
            // asking for 20 more on a full 4-slot list gives max(8, 4, 24) = 24.
            int capacity = Math.max(Math.max(getCapacity() * 2, 4), min);
            setCapacity(capacity);
        }
    }

    private void checkRange(int arrayIndex, int count) {
        if (arrayIndex < 0)
            throw new ArgumentOutOfRangeException("Parameter name: index");
        if (count < 0)
            throw new ArgumentOutOfRangeException("Parameter name: count");
        // Masking widens both ints to unsigned longs, so index + count cannot overflow; e.g. index
        // 2, count 3 on a 4-element list gives 5 > 4 and throws, while index 1, count 3 passes.
        if ((arrayIndex & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (this.count & 0xFFFFFFFFL))
            throw new ArgumentException("index and count exceed length of list");
    }

    private void appendEach(Iterable<T> collection) {
        for (Object item : collection) {
            append((T) item);
        }
    }

    public void appendRange(Iterable<T> collection) {
        if (collection == null)
            throw new ArgumentNullException("collection");

        // take a snapshot first, so that a list can be appended to itself
        appendEach(new ObjectList<>(collection));
        // An extra bump beyond the per-item ones, so even an empty range invalidates open
        // Enumerators.
        version++;
    }

    @Override
    public void clear() {
        // Clears the whole backing array, not only the live part, and keeps the capacity.
        ArrayWrapper.clear(items, 0, items.length);
        count = 0;
        version++;
    }

    /**
     * The result gets its own backing array holding count elements from index, so later structural
     * changes to either list do not affect the other.
     */
    public ObjectList<T> getRange(int index, int count) {
        checkRange(index, count);

        Object[] values = new Object[count];
        ArrayWrapper.copy(items, index, values, 0, count);
        return new ObjectList<>((T[]) values, count);
    }

    public int findIndex(T value) {
        // Searches only the live slots [0, count); removeItem relies on -1 meaning not found.
        return ArrayWrapper.indexOf(items, value, 0, count);
    }

    /**
     * Opens a gap at index when count is positive or closes one when it is negative, then adjusts
     * this.count. Inserting at 1 in [a,b,c] moves b and c to slots 2 and 3; with -1 at index 1, c
     * moves to slot 1, count drops to 2 and slot 2 is cleared. Callers must ensure capacity before
     * growing.
     */
    private void shiftItems(int index, int count) {
        if (count < 0) {
            // For a removal, the copy source must start after the removed range, so index moves
            // past the gap.
            index -= count;
        }

        if (index < this.count) {
            ArrayWrapper.copy(items, index, items, index + count, this.count - index);
        }
        this.count += count;
        if (count < 0) {
            ArrayWrapper.clear(items, this.count, -count);
        }
    }

    private void checkInsertIndex(int index) {
        // Index equal to count is allowed here because inserting there appends.
        if (index < 0 || (index & 0xFFFFFFFFL) > (count & 0xFFFFFFFFL))
            throw new ArgumentOutOfRangeException("Parameter name: index");
    }

    public void insertAt(int index, T value) {
        checkInsertIndex(index);

        // Capacity must be ensured before shiftItems, which writes one slot past the current tail.
        if (count == items.length) {
            ensureCapacity(1);
        }
        shiftItems(index, 1);
        items[index] = value;
        version++;
    }

    @Override
    public int lastIndexOf(Object value) {
        // The empty case returns early because count - 1 would give -1 as the start index.
        if (this.count == 0)
            return -1;
        else
            return ArraySearch.lastIndexOf(items, value, this.count - 1, this.count);
    }

    /**
     * Only the first match found by findIndex is removed; the result tells whether one existed.
     */
    public boolean removeItem(T value) {
        int num = findIndex(value);
        if (num != -1)
            this.removeAt(num);
        return num != -1;
    }

    public void removeAt(int index) {
        // Unlike insertion, index equal to count is rejected because no element sits there.
        if (index < 0 || (index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL))
            throw new ArgumentOutOfRangeException("Parameter name: index");
        shiftItems(index, -1);
        ArrayWrapper.clear((Object[])items, count, 1);
        version++;
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        // Only the live range is sorted, so empty trailing slots never reach the comparator;
        // Arrays.sort on objects is stable and uses natural ordering when the comparator is null.
        Arrays.sort((T[]) items, 0, count, comparator);
        version++;
    }

    /**
     * Follows the Collection.toArray(T[]) contract: a too-small array is replaced by a new one of
     * the same runtime type sized to count; otherwise elements are copied in and the slot just
     * past them is set to null.
     */
    public <T> T[] toArray(T[] array) {
        if (array.length < count) {
            return (T[])Arrays.copyOf(items, count, array.getClass());
        }

        System.arraycopy(items, 0, array, 0, count);
        if (array.length > count) {
            array[count] = null;
        }
        return array;
    }

    public int getCapacity() {
        return items.length;
    }

    public void setCapacity(int capacity) {
        // The unsigned comparison rejects any capacity below count; Arrays.copyOf then drops only
        // empty slots or pads with null.
        if ((capacity & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL))
            throw new ArgumentOutOfRangeException();
        items = Arrays.copyOf(items, capacity);
    }

    @Override
    public int size() {
        return count;
    }

    public T getItem(int index) {
        // One unsigned comparison also covers negatives: -1 becomes 4294967295, which is never
        // below count.
        if ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL))
            throw new ArgumentOutOfRangeException("Parameter name: index");
        return (T) items[index];
    }

    public void setItem(int index, T v) {
        checkInsertIndex(index);
        // checkInsertIndex admits index == count, but replacing needs an existing element, so that
        // case is rejected here.
        if (index == count)
            throw new ArgumentOutOfRangeException("Parameter name: index");
        items[index] = v;
        version++;
    }

    public void copyTo(ArrayWrapper array, int arrayIndex) {
        if (array == null)
            throw new ArgumentNullException("array");

        // Only zero-based, one-dimensional targets are accepted; the count live elements go into
        // the target starting at arrayIndex.
        if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
        } else {
            ArrayWrapper.copy(ArrayWrapper.wrap(items), 0, array, arrayIndex, count);
        }
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public boolean contains(Object o) {
        // Matches with equals on the argument and null by identity; containsItem is the same
        // search typed to T.
        if (o == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        } else {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return true;
            return false;
        }
    }

    public boolean containsItem(T o) {
        if (o == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return true;
            return false;
        } else {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return true;
            return false;
        }
    }

    @Override
    public Object[] toArray() {
        Object[] result = new Object[count];
        System.arraycopy(items, 0, result, 0, count);
        return result;
    }

    @Override
    public boolean add(T t) {
        // append always increases count, so this always returns true.
        int size = count;
        append(t);
        return size != count;
    }

    @Override
    public boolean remove(Object o) {
        int size = count;
        // Removal goes through findIndex, so which element matches is decided by
        // ArrayWrapper.indexOf rather than by the equals loop in contains.
        removeItem((T) o);
        return size != count;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object i : c) {
            if (!contains(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        int i = size();
        int count = size();
        // c.toArray() takes a snapshot first, so passing this list itself inserts each original
        // element once instead of chasing its own growth; each insertAt bumps version.
        for (Object v : c.toArray()) {
            insertAt(i++, (T) v);
        }
        return count != size();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int i = index;
        int count = size();
        // Each element goes just after the previous one, keeping c's order; index is checked by
        // the first insertAt only, so an empty c is accepted without any check.
        for (Object v : c.toArray()) {
            insertAt(i++, (T) v);
        }
        return count != size();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        int count = size();
        // Each call removes only one occurrence, so it repeats until no duplicate remains.
        for (Object v : c) {
            while (remove(v)) {
            }
        }
        return count != size();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        int count = size();
        // Iterates over a copy so that removals do not disturb the loop; each snapshot entry
        // absent from c triggers one removal, so duplicates are removed once per occurrence.
        for (Object i : toArray()) {
            if (!c.contains(i)) {
                remove(i);
            }
        }
        return count != size();
    }

    @Override
    public T get(int index) {
        return getItem(index);
    }

    @Override
    public T set(int index, T element) {
        // getItem validates the index before anything is written, so an invalid index throws and
        // leaves the list unchanged.
        Object o = getItem(index);
        setItem(index, element);
        return (T) o;
    }

    @Override
    public void add(int index, T element) {
        insertAt(index, element);
    }

    @Override
    public T remove(int index) {
        // The element is read first because removeAt shifts it out of its slot.
        Object o = getItem(index);
        removeAt(index);
        return (T) o;
    }

    @Override
    public int indexOf(Object o) {
        if (o == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return i;
            return -1;
        } else {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return i;
            return -1;
        }
    }

    @Override
    public ListIterator listIterator() {
        // Unlike Enumerator, these cursors do no version check.
        return new ListCursor(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ListCursor(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // Returns a detached copy from getRange rather than a view, so writes through it never
        // reach this list; fromIndex 1, toIndex 3 asks getRange for 2 elements.
        return getRange(fromIndex, toIndex - fromIndex);
    }

    public static <T> List<T> asList(ObjectList<T> list) {
        // Returns the same instance typed as List, without copying.
        return list;
    }

    public Enumerator<T> enumerator() {
        return new Enumerator<T>(this);
    }

    @Override
    public IEnumerator getEnumerator() {
        return enumerator();
    }

    @Override
    public Iterator iterator() {
        // A for-each loop over the list therefore uses the version-checked Enumerator and throws
        // EnumerationChangedException if the list changes mid-loop.
        return enumerator();
    }

    /**
     * index is the position next() will read; lastReturned is the slot last handed out by next or
     * previous, or -1 after add or remove, which makes set and remove throw IllegalStateException.
     */
    private class ListCursor extends ItemCursor<T> implements ListIterator<T> {
        ListCursor(int index) {
            this.index = index;
        }

        @Override
        public boolean hasPrevious() {
            return index != 0;
        }

        @Override
        public int nextIndex() {
            return index;
        }

        @Override
        public int previousIndex() {
            return index - 1;
        }

        @Override
        public T previous() {
            int i = index - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] elementData = ObjectList.this.items;
            // As in next, a position past the backing array means the array got shorter under the
            // cursor.
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            index = i;
            lastReturned = i;
            return (T)elementData[i];
        }

        @Override
        public void set(T t) {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                ObjectList.this.set(lastReturned, t);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(T t) {
            try {
                int i = index;
                ObjectList.this.add(i, t);
                // Moving past the inserted element makes the next call to next return the element
                // that followed the cursor.
                index = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    private class ItemCursor<T> implements Iterator<T> {
        int index;
        int lastReturned = -1;

        @Override
        public boolean hasNext() {
            return index != ObjectList.this.count;
        }

        @Override
        public T next() {
            int i = index;
            if (i >= ObjectList.this.count)
                throw new NoSuchElementException();
            Object[] elementData = ObjectList.this.items;
            // A position below count but past the array length occurs only when the array got
            // shorter under the cursor.
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            index = i + 1;
            lastReturned = i;
            return (T)elementData[i];
        }

        @Override
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                ObjectList.this.remove(lastReturned);
                // Removal shifts later elements down, so index moves back to the removed slot;
                // after next returned slot 2 (index 3), the old slot-3 element lands at 2 and
                // index becomes 2.
                index = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * hasNext does the advancing: each call that returns true loads the next element into current
     * and moves index, and next only returns that cached element, so two hasNext calls in a row
     * skip one element.
     */
    public static class Enumerator<T> extends Disposable implements IEnumerator<T>
    {

        /**
         * A default-constructed Enumerator holds an empty list, so it ends at once unless
         * copyStateTo fills it in.
         */
        private ObjectList<T> list = new ObjectList<>();
        private int index;
        private int version;
        private T current;

        public Enumerator() {
        }

        Enumerator(ObjectList<T> list) {
            this();
            this.list = list;
            // Any later content change to the list makes hasNext throw.
            this.version = list.getVersion();
        }

        @Override
        public void dispose() {
        }

        @Override
        public boolean hasNext() {
            if (version == list.getVersion()) {
                if (index < 0)
                    return false;
                else if (index < list.size()) {
                    current = list.getItem(index++);
                    return true;
                } else {
                    // On exhaustion, current is replaced with the value TypeDefaults gives for its
                    // runtime class, and index stays at size.
                    if (current != null) {
                        current = (T) TypeDefaults.defaultValue(current.getClass());
                    }
                    return false;
                }
            } else {
                throw new EnumerationChangedException("Collection was modified; enumeration operation may not execute.");
            }
        }

        @Override
        public T next() {
            // next is valid only after a successful hasNext: index 0 means not started; for a
            // 2-element list, indexes 1 and 2 pass.
            if (index <= 0 || index >= list.size() + 1)
                throw new EnumerationChangedException("Enumeration has either not started or has already finished.");
            else {
                return current;
            }
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        public void copyStateTo(Enumerator<T> target) {
            // The target shares the same list reference but gets its own copy of position, version
            // and current, so the two advance independently.
            target.list = list;
            target.index = index;
            target.version = version;
            target.current = current;
        }

        public Enumerator<T> copy() {
            Enumerator<T> result = new Enumerator<T>();
            copyStateTo(result);
            return result;
        }


        public Object clone() {
            return copy();
        }

        private boolean stateEquals(Enumerator<T> other) {
            return ObjectComparer.areEqual(other.list, list) &&
                    other.index == index &&
                    other.version == version &&
                    ObjectComparer.areEqual(other.current, current);
        }

        public boolean equals(Object obj) {
            // With assertions enabled, a null argument fails here before the null check below can
            // return false.
            assert (obj != null);
            if (ObjectComparer.referenceEquals(null, obj)) return false;
            if (ObjectComparer.referenceEquals(this, obj)) return true;
            if (!(obj instanceof Enumerator)) return false;
            return stateEquals((Enumerator<T>) obj);
        }

        public int hashCode() {
            int result = 0;
            // Mixes the four fields that stateEquals compares, multiplying by 31 between them.
            result = 31 * result + (list != null ? list.hashCode() : 0);
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            // Same copy as clone, under the name required by the implemented interface.
            return copy();
        }
    }
}
