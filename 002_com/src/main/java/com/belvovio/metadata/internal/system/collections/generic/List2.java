/*
 * Keeps a growable list whose elements sit in items[0..count) and whose capacity doubles (at least
 * to 4) when full. Both the IGenericList2 methods and the java.util.List methods use that array,
 * and several List methods are built on the others (add on addItem, remove on removeItem, set on
 * set_Item). Most mutators increment version. ListEnumerator, which iterator() and for-each loops
 * use, snapshots version and throws once it changes. ListCursor, from listIterator, reads the
 * array directly without that check. fromList wraps a java.util.List in BackedList, which forwards
 * to it and keeps its own counter, version3.
 */
package com.belvovio.metadata.internal.system.collections.generic;

import com.belvovio.metadata.internal.core.compat.net.internal.helpers.ArrayClearer;
import com.belvovio.metadata.internal.core.compat.net.internal.helpers.ObjectEquality;
import com.belvovio.metadata.internal.core.compat.net.system.Comparison;
import com.belvovio.metadata.internal.core.compat.net.system.ObjectBase;
import com.belvovio.metadata.internal.core.compat.net.system.Predicate;
import com.belvovio.metadata.internal.core.compat.net.system.SystemArray;
import com.belvovio.metadata.internal.core.compat.net.system.collections.ICollection;
import com.belvovio.metadata.internal.core.compat.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.compat.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.compat.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.compat.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.compat.net.system.exceptions.NotSupportedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

@SuppressWarnings("unchecked")
public class List2<T> implements IGenericList2<T>, List<T> {
    /**
     * Lock object handed out by getSyncRoot; nothing in this class synchronizes on it.
     */
    private final Object syncRoot = new Object();
    /**
     * Shared zero-length array used as the starting buffer. Growth always replaces items with a
     * fresh copy through setCapacity, so this array is never written.
     */
    static Object[] EMPTY = {};
    /**
     * Only slots [0, count) hold elements; the rest of the array is spare capacity.
     */
    private Object[] items;
    private int count;
    /**
     * Bumped by mutating methods; ListEnumerator compares it against its snapshot to detect
     * changes during enumeration.
     */
    private int version;

    public List2() {
        this.items = EMPTY;
    }

    /**
     * Appends each element in iteration order through addItem, so the buffer grows by doubling as
     * it goes.
     */
    public List2(IEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        this.items = EMPTY;
        addAllFrom(collection);
    }

    /**
     * Zero is accepted and gives an empty buffer that grows on the first add.
     */
    public List2(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: capacity");
        }

        this.items = new Object[capacity];
    }

    /**
     * Adopts the array as is, without copying. getRange passes a freshly allocated array whose
     * length equals count, so the new list starts full.
     */
    private List2(T[] items, int count) {
        this.items = items;
        this.count = count;
    }

    /**
     * BackedList overrides this to return version3; ListEnumerator reads through this method, so
     * it sees whichever counter the concrete list keeps.
     */
    protected int getVersion() {
        return this.version;
    }

    @Override
    public void addItem(T value) {
        if (count == items.length) {
            // Only runs when the buffer is full; ensureCapacity then usually more than doubles the
            // room, so appends are amortized constant time.
            ensureCapacity(1);
        }

        items[count++] = value;
        version++;
    }

    private void ensureCapacity(int additional) {
        int newSize = count + additional;
        if (newSize > items.length) {
            // Capacity is the largest of twice the current size, 4, and the required size.
            // Examples: capacity 0 plus one item gives 4; a full capacity of 4 gives 8;
            // insertSelfAt on 5 items in capacity 8 needs 10 and gets 16.
            setCapacity(Math.max(Math.max(getCapacity() * 2, 4), newSize));
        }
    }

    private void validateRange(int index, int length) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }

        // length is widened to an unsigned long before the add, so index + length cannot wrap. For
        // example, index 1 with length Integer.MAX_VALUE gives 2147483648, which exceeds count and
        // throws instead of going negative.
        if (index + (length & 0xFFFFFFFFL) > count) {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    /**
     * Each addItem call bumps version, so callers that add once more bump it one extra time.
     */
    private void addAllFrom(IEnumerable<T> collection) {
        final Iterator<T> e = collection.iterator();
        while (e.hasNext()) {
            addItem(e.next());
        }
    }

    public void addRangeItems(IEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        // Appends from a copied List2 rather than from collection itself. The loop therefore reads
        // a fixed snapshot, even when collection is this list and grows while being read.
        addAllFrom(new List2<>(collection));
        version++;
    }

    public void addRange(T[] collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        for (T item : collection) {
            addItem(item);
        }

        version++;
    }

    public int binarySearch(T value) {
        // Searches only the live range [0, count); as with any binary search, the result is
        // meaningful only if that range is sorted.
        return ArrayClearer.binarySearch(items, 0, count, value);
    }

    @Override
    public void clear() {
        // Passes the whole array length, not just count, to ArrayClearer.clear; the capacity
        // itself is kept.
        ArrayClearer.clear(items, 0, items.length);
        count = 0;
        version++;
    }

    public void copyTo(T[] objects) {
        // Copies exactly count elements to the start of objects; the extra capacity is never
        // copied.
        SystemArray.copyElements(SystemArray.wrap(items), 0, SystemArray.wrap(objects), 0, count);
    }

    @Override
    public void copyToTArray(T[] array, int index) {
        SystemArray.copyElements(SystemArray.wrap(items), 0, SystemArray.wrap(array), index, count);
    }

    public boolean exists(Predicate<T> predicate) {
        checkMatch(predicate);
        return findIndexInRange(0, count, predicate) != -1;
    }

    public T find(Predicate<T> predicate) {
        checkMatch(predicate);
        final int index = findIndexInRange(0, count, predicate);
        // Returns null both when nothing matches and when the matching element is itself null; use
        // findIndex to tell the two apart.
        return index != -1 ? (T) items[index] : null;
    }

    /**
     * Shared null guard for predicate methods; BackedList uses its own copy, checkMatch2.
     */
    static <T> void checkMatch(Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("match");
        }
    }

    public int findIndex(Predicate<T> predicate) {
        checkMatch(predicate);
        return findIndexInRange(0, count, predicate);
    }

    public int findIndexFrom(int startIndex, Predicate<T> predicate) {
        checkMatch(predicate);
        // startIndex may equal count, which gives an empty search that returns -1 rather than
        // throwing.
        checkIndex(startIndex);
        return findIndexInRange(startIndex, count - startIndex, predicate);
    }

    /**
     * The count parameter shadows the field; the scan covers items[startIndex, startIndex + count)
     * and returns the first matching index.
     */
    private int findIndexInRange(int startIndex, int count, Predicate<T> predicate) {
        final int n = startIndex + count;
        for (int i = startIndex; i < n; ++i) {
            if (predicate.invoke((T) items[i])) {
                return i;
            }
        }
        return -1;
    }

    public ListEnumerator<T> newEnumerator() {
        // The enumerator snapshots the version at this moment, so any later mutation makes its
        // hasNext throw.
        return new ListEnumerator<>(this);
    }

    public List2<T> getRange(int index, int count) {
        // Rejects negative values and ranges that run past count before allocating.
        validateRange(index, count);
        final Object[] arr = new Object[count];
        SystemArray.copyElements(SystemArray.wrap(items), index, SystemArray.wrap(arr), 0, count);
        // The result owns a separate array, so later changes to either list do not show in the
        // other.
        return new List2<>((T[]) arr, count);
    }

    @Override
    public int indexOfItem(T value) {
        // Limits the search to [0, count) so spare slots are never matched.
        return SystemArray.indexOfGeneric(items, value, 0, count);
    }

    /**
     * Positive value opens a gap of that many slots at index by moving the tail right; the caller
     * must already have made room. Negative value closes a gap by moving the tail left. Example:
     * count 5, shiftItems(1, -1) moves the source start to 2, copies items[2..5) to position 1,
     * sets count to 4, and clears one slot at 4.
     */
    private void shiftItems(int index, int value) {
        if (value < 0) {
            index -= value;
        }

        // When index equals count, the operation is an append at the end and there is no tail to
        // move.
        if (index < count) {
            SystemArray.copyElements(SystemArray.wrap(items),
                                     index,
                                     SystemArray.wrap(items),
                                     index + value,
                                     count - index);
        }

        count += value;
        if (value < 0) {
            // Vacated slots at the end are passed to ArrayClearer.clear after count has shrunk.
            ArrayClearer.clear(items, count, -value);
        }
    }

    // The index may equal count (an insert position at the end).
    private void checkIndex(int index) {
        // index may equal count here; the masks compare both values as non-negative longs.
        if (index < 0 || (index & 0xFFFFFFFFL) > (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
    }

    @Override
    public void insertItem(int index, T value) {
        // Valid positions run from 0 to count inclusive; count appends.
        checkIndex(index);
        if (count == items.length) {
            ensureCapacity(1);
        }

        shiftItems(index, 1);
        items[index] = value;
        version++;
    }

    /**
     * Inserts a copy of this list's own elements at index. The snapshot is taken first because
     * shiftItems overwrites part of the source. Example: [a,b,c] at 1 becomes [a,_,_,_,b,c] after
     * the shift, then [a,a,b,c,b,c]. The version is not bumped here; insertRange does it.
     */
    void insertSelfAt(int index) {
        final Object[] sourceArray = new Object[count];
        copyToTArray((T[]) sourceArray, 0);
        ensureCapacity(count);
        shiftItems(index, sourceArray.length);
        SystemArray.copyElements(SystemArray.wrap(sourceArray),
                                 0,
                                 SystemArray.wrap(items),
                                 index,
                                 sourceArray.length);
    }

    public void insertRange(int index, IEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        checkIndex(index);
        // Uses a reference comparison: only the very same list takes the snapshot path; any other
        // collection is inserted element by element.
        if (collection == this) {
            insertSelfAt(index);
        } else {
            insertEach(index, collection);
        }
        version++;
    }

    private void insertEach(int index, IEnumerable<T> collection) {
        for (T item : collection) {
            // Index rises with each item, so the inserted block keeps the collection's order; each
            // call shifts the tail and bumps version.
            insertItem(index++, item);
        }
    }

    @Override
    public int lastIndexOf(Object value) {
        // Returns early because the backward search starts at count - 1, which would be -1 for an
        // empty list.
        if (count == 0) {
            return -1;
        }

        return ArrayClearer.lastIndexOf(items, value, count - 1, count);
    }

    @Override
    public boolean removeItem(T value) {
        // Removes only the first occurrence.
        final int i = indexOfItem(value);
        if (i != -1) {
            removeAt(i);
        }

        return i != -1;
    }

    @Override
    public void removeAt(int index) {
        // Unlike checkIndex, index must be strictly below count; count itself is not a removable
        // position.
        if (index < 0 || (index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        shiftItems(index, -1);
        ArrayClearer.clear(items, count, 1);
        version++;
    }

    public void reverse() {
        // Reverses only the live range, never the spare capacity.
        ArrayClearer.reverse(items, 0, count);
        version++;
    }

    public void reverse(int index, int count) {
        validateRange(index, count);
        ArrayClearer.reverse(items, index, count);
        version++;
    }

    public void sort() {
        // Uses natural ordering, so elements must be mutually Comparable or Arrays.sort throws
        // ClassCastException.
        Arrays.sort(items, 0, count);
        version++;
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        // With a null comparator Arrays.sort falls back to natural ordering.
        Arrays.sort((T[]) items, 0, count, comparator);
        version++;
    }

    public void sortWith(Comparison<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }
        // Adapts the Comparison to a Comparator through ArrayClearer.ComparisonComparator.
        Arrays.sort((T[]) items, 0, count, new ArrayClearer.ComparisonComparator(comparison));
        version++;
    }

    @Override
    public <T> T[] toArray(T[] a) {
        // Follows the java.util contract: a too-small array is replaced by a new one of the same
        // runtime type. Otherwise the elements are copied in and the slot after the last element
        // is set to null.
        if (a.length < count) {
            return (T[]) Arrays.copyOf(items, count, a.getClass());
        }
        System.arraycopy(items, 0, a, 0, count);
        if (a.length > count) {
            a[count] = null;
        }
        return a;
    }

    public int getCapacity() {
        return items.length;
    }

    @SuppressWarnings("unchecked")
    public void setCapacity(int value) {
        // A capacity below count is rejected; a capacity equal to count trims the spare slots.
        if ((value & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException();
        }
        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public T get_Item(int index) {
        // The mask turns a negative index into a huge value, so one comparison rejects both cases.
        // For example, -1 becomes 4294967295, which is above any count.
        if ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        return (T) items[index];
    }

    @Override
    public void set_Item(int index, T value) {
        // checkIndex accepts index == count, so that case is rejected next; only existing slots
        // can be replaced, never appended.
        checkIndex(index);
        if (index == count) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        } else {
            items[index] = value;
            version++;
        }
    }

    public void copyToArrayAt(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // Only single-dimension, zero-based arrays are accepted; the check runs before anything is
        // copied.
        if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
        }

        SystemArray.copyElements(SystemArray.wrap(items), 0, array, index, count);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public boolean contains(Object o) {
        // A null argument matches by ==; otherwise the argument's own equals is called, so stored
        // nulls never receive an equals call.
        if (o == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                if (o.equals(items[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean containsItem(T t) {
        // Same test as contains, for the typed element.
        if (t == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                if (t.equals(items[i])) {
                    return true;
                }
            }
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
    public boolean add(T e) {
        // The local copy shadows the field so the count before and after can be compared; addItem
        // always grows count, so this returns true.
        final int count = this.count;
        addItem(e);
        return count != this.count;
    }

    @Override
    public boolean remove(Object o) {
        final int count = this.count;
        // The cast is unchecked; the result comes from whether count dropped, and only the first
        // match is removed.
        removeItem((T)o);
        return count != this.count;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        // An empty c returns true.
        for (Object item : c) {
            if (!contains(item)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        int i = this.size();
        final int count = this.size();
        // Copies c into an ArrayList first so that adding this list to itself reads a fixed
        // snapshot while the list grows.
        for (T item : new ArrayList<T>(c)) {
            insertItem(i++, item);
        }
        return count != this.size();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int i = index;
        final int count = this.size();
        // Inserts at consecutive positions, keeping c's order. The index is only checked by the
        // first insertItem, so an empty c never validates it.
        for (T item : new ArrayList<T>(c)) {
            insertItem(i++, item);
        }
        return count != this.size();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        final int count = this.size();
        // Each element of c removes every matching entry from this list.
        for (Object item : c) {
            while (remove(item)) {
            }
        }
        return count != this.size();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        final int count = this.size();
        // Works from a snapshot, so removals do not disturb the loop. Each rejected occurrence in
        // the snapshot removes one match, so all duplicates go.
        Object[] objects = toArray();
        for (Object item : objects) {
            if (!c.contains(item)) {
                remove(item);
            }
        }
        return count != this.size();
    }

    @Override
    public T get(int index) {
        return get_Item(index);
    }

    @Override
    public T set(int index, T element) {
        // Reading the old value first also validates the index before anything is written.
        T old = get_Item(index);
        set_Item(index, element);
        return old;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public T remove(int index) {
        // Fetches the element before removeAt shifts the tail over it.
        T o = get_Item(index);
        removeAt(index);
        return o;
    }

    @Override
    public int indexOf(Object o) {
        // Same null and equals rules as contains, returning the first matching position.
        if (o == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return i;
                }
            }
            return -1;
        } else {
            for (int i = 0; i < count; i++) {
                if (o.equals(items[i])) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public ListIterator listIterator() {
        // ListCursor reads items and count live and does not check version; listIterator(int) does
        // not validate the start index.
        return new ListCursor(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ListCursor(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // Returns a copy through getRange, not a view. A toIndex below fromIndex gives a negative
        // count, which validateRange rejects.
        return getRange(fromIndex, toIndex - fromIndex);
    }

    public static <T> List2<T> fromList(List<T> list) {
        if (list == null) {
            // A null list gives back null rather than throwing.
            return null;
        }

        return new BackedList<>(list);
    }

    // A List2 whose operations are forwarded to a java.util.List.
    static class BackedList<T> extends List2<T> {
        /**
         * The wrapped list; every override below reads and writes it, so changes are visible to
         * its other holders.
         */
        private List<T> backing;
        /**
         * Mutation counter for this wrapper, returned by getVersion in place of the inherited
         * version.
         */
        private int version3;

        public BackedList() {
            backing = new ArrayList<>();
        }

        /**
         * Presizes and fills the inherited array with the current contents through super.addItem.
         * After construction the overrides act only on backing, so the two are not kept in step.
         */
        public BackedList(List<T> list) {
            super(list.size());
            for (T item : list) {
                super.addItem(item);
            }
            backing = list;
        }

        @Override
        protected int getVersion() {
            // ListEnumerator instances over this wrapper compare against version3.
            return version3;
        }

        @Override
        public void addRangeItems(IEnumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            // Snapshots first so adding this list to itself reads a fixed copy. Each addItem also
            // bumps version3, on top of the final increment.
            addEachFrom(new List2<>(collection));
            version3++;
        }

        @Override
        public void addRange(T[] collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }

            for (T item : collection) {
                addItem(item);
            }

            version3++;
        }

        @Override
        public int binarySearch(T value) {
            // Searches a fresh array copy of backing.
            return ArrayClearer.binarySearch(backing.toArray(), 0, backing.size(), value);
        }

        private void validateBackingRange(int index, int length) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            if (length < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }

            // Same overflow-proof bound as validateRange, measured against the backing size.
            if (index + (length & 0xFFFFFFFFL) > backing.size()) {
                throw new ArgumentException("index and count exceed length of list");
            }
        }

        @Override
        public void copyTo(T[] objects) {
            SystemArray.copyElements(SystemArray.wrap(backing.toArray()), 0, SystemArray.wrap(objects), 0, backing.size());
        }

        @Override
        public void copyToTArray(T[] array, int index) {
            SystemArray.copyElements(SystemArray.wrap(backing.toArray()), 0, SystemArray.wrap(array), index, backing.size());
        }

        @Override
        public boolean exists(Predicate<T> predicate) {
            checkMatch2(predicate);
            return findInBacking(0, backing.size(), predicate) != -1;
        }

        /**
         * Reads through backing.get for each position, so cost depends on whether the wrapped list
         * has fast random access.
         */
        private int findInBacking(int startIndex, int count, Predicate<T> predicate) {
            final int n = startIndex + count;
            for (int i = startIndex; i < n; ++i) {
                if (predicate.invoke(backing.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        static <T> void checkMatch2(Predicate<T> match) {
            if (match == null) {
                throw new ArgumentNullException("match");
            }
        }

        @Override
        public T find(Predicate<T> predicate) {
            checkMatch2(predicate);
            final int index = findInBacking(0, backing.size(), predicate);
            return index != -1 ? backing.get(index) : null;
        }

        @Override
        public int findIndex(Predicate<T> predicate) {
            checkMatch2(predicate);
            return findInBacking(0, backing.size(), predicate);
        }

        @Override
        public int findIndexFrom(int startIndex, Predicate<T> predicate) {
            checkMatch2(predicate);
            checkBackingIndex(startIndex);
            // startIndex may equal the backing size, giving an empty search that returns -1.
            return findInBacking(startIndex, backing.size() - startIndex, predicate);
        }

        private void checkBackingIndex(int index) {
            if (index < 0 || (index & 0xFFFFFFFFL) > (backing.size() & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
        }

        @Override
        public ListEnumerator<T> newEnumerator() {
            // The enumerator reads through get_Item, which goes to backing, and snapshots
            // version3.
            return new ListEnumerator<>(this);
        }

        @Override
        public List2<T> getRange(int index, int count) {
            validateBackingRange(index, count);
            final Object[] arr = new Object[count];
            SystemArray.copyElements(SystemArray.wrap(backing.toArray()), index, SystemArray.wrap(arr), 0, count);
            // Returns a plain List2 holding a copy, not linked to backing.
            return new List2<>((T[]) arr, count);
        }

        @Override
        public int indexOfItem(T value) {
            // Equality follows the wrapped list's indexOf.
            return backing.indexOf(value);
        }

        @Override
        public int lastIndexOf(Object value) {
            if (backing.size() == 0) {
                return -1;
            }

            return ArrayClearer.lastIndexOf(backing.toArray(), value, backing.size() - 1, backing.size());
        }

        @Override
        public boolean removeItem(T value) {
            final int i = indexOfItem(value);
            if (i != -1) {
                removeAt(i);
            }

            return i != -1;
        }

        @Override
        public <T1> T1[] toArray(T1[] a) {
            // Delegates the whole array contract to the wrapped list.
            return backing.toArray(a);
        }

        @Override
        public int getCapacity() {
            // Reports the element count, since the wrapped list's capacity cannot be read in
            // general.
            return backing.size();
        }

        /**
         * Capacity here is the backing size. setCapacity leaves the contents alone and only
         * reserves room when the backing list is an ArrayList.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void setCapacity(int value) {
            if ((value & 0xFFFFFFFFL) < (backing.size() & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException();
            } else if (backing instanceof ArrayList) {
                ((ArrayList<T>) backing).ensureCapacity(value);
            }
        }

        @Override
        public int size() {
            return backing.size();
        }

        @Override
        public T get_Item(int index) {
            // No range check of its own; an invalid index fails in backing.get, which for standard
            // lists throws IndexOutOfBoundsException rather than ArgumentOutOfRangeException.
            return backing.get(index);
        }

        @Override
        public void copyToArrayAt(SystemArray array, int index) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }

            if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
                throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
            }

            SystemArray.copyElements(SystemArray.wrap(backing.toArray()), 0, array, index, backing.size());
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            // Locks on the wrapper itself instead of the inherited syncRoot object.
            return this;
        }

        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            if (o == null) {
                for (int i = 0; i < backing.size(); i++) {
                    // get goes to backing, so this scans the wrapped list.
                    if (get(i) == null) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < backing.size(); i++) {
                    if (o.equals(get(i))) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public boolean containsItem(T t) {
            if (t == null) {
                for (int i = 0; i < backing.size(); i++) {
                    if (backing.get(i) == null) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < backing.size(); i++) {
                    if (t.equals(backing.get(i))) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public Object[] toArray() {
            return backing.toArray();
        }

        @Override
        public boolean add(T t) {
            // version3 is bumped before delegating, so it changes even if backing.add throws.
            version3++;
            return backing.add(t);
        }

        @Override
        public boolean remove(Object o) {
            version3++;
            // Bumped even when nothing matches and backing.remove returns false.
            return backing.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return backing.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            version3++;
            return backing.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            version3++;
            return backing.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            version3++;
            // A single bump covers all the removals backing performs.
            return backing.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            version3++;
            return backing.retainAll(c);
        }

        @Override
        public T get(int index) {
            return backing.get(index);
        }

        @Override
        public T set(int index, T element) {
            version3++;
            return backing.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            version3++;
            backing.add(index, element);
        }

        @Override
        public T remove(int index) {
            version3++;
            return backing.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return backing.indexOf(o);
        }

        @Override
        public ListIterator listIterator() {
            // Returns the wrapped list's own iterator; changes made through it do not bump
            // version3.
            return backing.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return backing.listIterator(index);
        }

        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            // Unlike List2.subList, this is the wrapped list's view, so writes through it change
            // backing.
            return backing.subList(fromIndex, toIndex);
        }

        @Override
        public void addItem(T value) {
            backing.add(value);
            version3++;
        }

        @Override
        public void clear() {
            backing.clear();
            version3++;
        }

        @Override
        public void insertItem(int index, T value) {
            // Index validation is left to backing.add.
            backing.add(index, value);
            version3++;
        }

        @Override
        public void insertRange(int index, IEnumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            if (index < 0 || (index & 0xFFFFFFFFL) > (backing.size() & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            // For self-insertion, the contents are copied first so that inserting into backing
            // does not shift the elements still being read. Example: [a,b,c] at 1 gives
            // [a,a,b,c,b,c].
            int i = index;
            if (collection == this) {
                final Object[] array = new Object[size()];
                copyTo((T[])array);
                for (Object item : array) {
                    backing.add(i++, (T)item);
                }
            } else {
                for (T item : collection) {
                    backing.add(i++, item);
                }
            }
            // One bump for the whole range, since the loops call backing.add directly rather than
            // addItem.
            version3++;
        }

        @Override
        public void removeAt(int index) {
            if (index < 0 || (index & 0xFFFFFFFFL) >= (backing.size() & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            backing.remove(index);
            version3++;
        }

        @Override
        public void reverse() {
            reverse(0, size());
        }

        @Override
        public void reverse(int index, int count) {
            validateBackingRange(index, count);
            // Swaps from both ends toward the middle. Example: index 1, count 4 swaps 1 with 4 and
            // 2 with 3. A count of 0 or 1 does no swaps.
            int end = index + count - 1;
            for (int i = index; i < end; i++, end--) {
                final T temp = backing.get(i);
                backing.set(i, backing.get(end));
                backing.set(end, temp);
            }
            version3++;
        }

        @Override
        public void sort() {
            // A null comparator makes Collections.sort use natural ordering.
            Collections.sort(backing, null);
            version3++;
        }

        @Override
        public void sort(Comparator<? super T> comparator) {
            Collections.sort(backing, comparator);
            version3++;
        }

        @Override
        public void sortWith(final Comparison<T> comparison) {
            if (comparison == null) {
                throw new ArgumentNullException("comparison");
            }
            // Adapts the Comparison to a Comparator inline rather than through
            // ArrayClearer.ComparisonComparator.
            Collections.sort(backing, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return comparison.invoke(o1, o2);
                }
            });
            version3++;
        }

        @Override
        public void set_Item(int index, T value) {
            checkBackingIndex(index);
            // checkBackingIndex accepts the size itself, so that case is rejected here; only
            // existing positions are replaced.
            if (index == backing.size()) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            } else {
                backing.set(index, value);
                version3++;
            }
        }

        private void addEachFrom(IEnumerable<T> collection) {
            final Iterator<T> e = collection.iterator();
            while (e.hasNext()) {
                // Each addItem bumps version3.
                addItem(e.next());
            }
        }

        @Override
        public IEnumerator getEnumerator() {
            return newEnumerator();
        }

        @Override
        public ICollection getCollectionEnumerator() {
            return newEnumerator();
        }

        @Override
        public Iterator iterator() {
            // For-each loops over the wrapper use ListEnumerator, which checks version3.
            return newEnumerator();
        }
    }

    @Override
    public IEnumerator getEnumerator() {
        return newEnumerator();
    }

    @Override
    public ICollection getCollectionEnumerator() {
        return newEnumerator();
    }

    /**
     * For-each loops over a List2 use ListEnumerator, so they throw InvalidOperationException if
     * the list changes mid-loop.
     */
    @Override
    public Iterator iterator() {
        return newEnumerator();
    }

    /**
     * cursor is the index next() will return; lastReturned is the index of the last element
     * returned, or -1 when remove or set may not be called. Reads the outer list's count and items
     * live. Its T shadows the outer T.
     */
    private class ElementIterator<T> implements Iterator<T> {
        int cursor;
        int lastReturned = -1;

        @Override
        public boolean hasNext() {
            return cursor != count;
        }

        @Override
        public T next() {
            int i = cursor;
            if (i >= count) {
                throw new NoSuchElementException();
            }
            Object[] elementData = items;
            // ConcurrentModificationException is thrown only when the cursor lies past the array,
            // not on every change.
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }
            cursor = i + 1;
            lastReturned = i;
            return (T)elementData[i];
        }

        public void remove() {
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }
            try {
                List2.this.remove(lastReturned);
                // The removed slot is now filled by the following element, so pulling the cursor
                // back keeps it from being skipped.
                cursor = lastReturned;
                // Reset so a second remove requires another next or previous first.
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    private class ListCursor extends ElementIterator<T> implements ListIterator<T> {
        ListCursor(int index) {
            super();
            // The start index is not validated; an out-of-range value fails later in next or
            // previous.
            cursor = index;
        }

        public boolean hasPrevious() {
            return cursor != 0;
        }

        public int nextIndex() {
            return cursor;
        }

        public int previousIndex() {
            return cursor - 1;
        }

        public T previous() {
            int i = cursor - 1;
            if (i < 0) {
                throw new NoSuchElementException();
            }
            Object[] elementData = items;
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }
            // cursor and lastReturned end up equal, so a following next returns the same element
            // again, as ListIterator requires.
            cursor = i;
            lastReturned = i;
            return (T)elementData[i];
        }

        public void set(T element) {
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }
            try {
                // Goes through List2.set, which validates the index and bumps version.
                List2.this.set(lastReturned, element);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        public void add(T element) {
            try {
                int i = cursor;
                List2.this.add(i, element);
                // Advances past the new element, so next returns the element that followed it and
                // previous returns the new one.
                cursor = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * hasNext does the advancing: it stores the element in current and moves index on, while next
     * only returns current. index is 0 before the start, 1 to size while running, and size + 1
     * after the end. Any mutation of the list since construction makes hasNext and reset throw.
     */
    public static class ListEnumerator<T>
            extends ObjectBase
            implements IEnumerator<T> {
        /**
         * The public constructor leaves this empty list in place, so such an enumerator yields
         * nothing until copyStateTo fills it.
         */
        private List2<T> list = new List2<>();
        private int index;
        private int version;
        private T current;

        public ListEnumerator() {
        }

        ListEnumerator(List2<T> list) {
            this();
            this.list = list;
            version = list.getVersion();
        }

        @Override
        public void dispose() {
        }

        private void checkVersion() {
            if (version != list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        // Advances to the next element; next() then returns it.
        @Override
        public boolean hasNext() {
            if (version == list.getVersion()) {
                if (index < 0) {
                    return false;
                }
                // Each hasNext call consumes an element. For [x, y], two calls leave current on y,
                // and a third sets index to 3 and returns false; next then throws.
                if (index < list.size()) {
                    current = list.get_Item(index++);
                    return true;
                } else {
                    index = list.size() + 1;
                    return false;
                }
            } else {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        @Override
        public void reset() {
            checkVersion();
            // current is left as it was, and the version snapshot is not renewed, so reset after a
            // mutation throws.
            index = 0;
        }

        @Override
        public T next() {
            // index 0 means hasNext has not yet succeeded; size + 1 means the end was reached.
            if (index <= 0 || index >= list.size() + 1) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished.");
            }
            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        public void copyStateTo(ListEnumerator<T> other) {
            // The list is shared, not copied, so both enumerators see the same list and its
            // version.
            other.list = list;
            other.index = index;
            other.version = version;
            other.current = current;
        }

        public ListEnumerator<T> copyEnumerator() {
            final ListEnumerator<T> result = new ListEnumerator<>();

            copyStateTo(result);

            return result;
        }

        @Override
        public Object clone() {
            return copyEnumerator();
        }

        private boolean statesEqual(ListEnumerator other) {
            // Two enumerators are equal when their list (via ObjectEquality), position, version
            // snapshot and current element all match.
            return ObjectEquality.objectsEqual(other.list, list) && other.index == index && other.version == version && ObjectEquality.objectsEqual(other.current, current);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            // Null and non-enumerator arguments compare false; equal state, not identity, decides
            // the rest.
            if (ObjectEquality.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ListEnumerator)) {
                return false;
            }
            return statesEqual((ListEnumerator)obj);
        }

        @Override
        public int hashCode() {
            int result = 0;
            // Combines the same four fields statesEqual compares; List2 defines no hashCode, so
            // the list part is its identity hash.
            result = 31 * result + (list != null ? list.hashCode() : 0);
            result = 31 * result + (index + 0);
            result = 31 * result + (version + 0);
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            // Same copy as clone: a new enumerator sharing the list with this one's position and
            // version.
            return copyEnumerator();
        }
    }
}
