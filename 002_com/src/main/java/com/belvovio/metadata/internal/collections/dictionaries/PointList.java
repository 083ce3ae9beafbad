/*
 * A growable, array-backed list of T that serves both a project collection API (addItem,
 * insertItem, removeAt, findIndex, getEnumerator and the like) and java.util.List, whose methods
 * mostly route through that API. Elements live in items[0, count), and most mutating methods bump
 * version. ListEnumerator records version when it is created and checks it on each step, so a
 * change made during enumeration makes it throw. When the array is full, its capacity doubles,
 * starting from a minimum of four. The nested ListAdapter wraps an existing java.util.List,
 * overriding nearly every method to delegate to that list with its own version counter.
 */
package com.belvovio.metadata.internal.collections.dictionaries;

import com.belvovio.metadata.internal.core.shared.system.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.system.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.system.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.system.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.core.shared.system.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.shared.system.internal.objects.ObjectBase;
import com.belvovio.metadata.internal.core.shared.system.internal.lang.AnnotationFilter;
import com.belvovio.metadata.internal.core.shared.system.internal.lang.ApiMarker;
import com.belvovio.metadata.internal.core.shared.system.internal.lang.ArrayAlgorithms;
import com.belvovio.metadata.internal.core.shared.system.internal.lang.ArrayBase;
import com.belvovio.metadata.internal.core.shared.system.internal.lang.Comparator2;
import com.belvovio.metadata.internal.core.shared.system.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.core.shared.system.internal.lang.SyncRoot;
import com.belvovio.metadata.internal.core.shared.system.internal.collections.Enumerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

@ApiMarker
public class PointList<T> implements ICollection<T>, List<T> {
    /**
     * Handed out by getSyncRoot for callers to lock on; no method in this class synchronizes on
     * it.
     */
    @SyncRoot
    private final Object syncRoot = new Object();
    /**
     * Backing array; only slots below count hold elements, and the removal paths null out the
     * slots they vacate past count.
     */
    private Object[] items;
    /**
     * Number of live elements; stays between zero and items.length.
     */
    private int count;
    /**
     * Incremented by mutations; ListEnumerator compares its recorded copy against this to detect
     * changes made during enumeration.
     */
    private int version;

    public PointList() {
        // Starts on the shared zero-length array, so the first addItem grows straight to the
        // four-slot minimum.
        items = EMPTY_ARRAY;
    }

    public PointList(final IterableCollection<T> collection) {
        this((Iterable) collection);
    }

    public PointList(final Iterable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        items = EMPTY_ARRAY;
        // Each element goes through addItem, so the capacity grows 4, 8, 16 and so on as needed.
        appendAll(collection);
    }

    public PointList(final int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: capacity");
        }
        // Only reserves slots; count stays zero.
        items = new Object[capacity];
    }

    private PointList(T[] items, int count) {
        // Adopts the given array as is, with version at zero; getRange hands it a freshly
        // allocated array that nothing else references.
        this.items = items;
        this.count = count;
    }

    protected int getVersion() {
        return version;
    }

    public void addItem(T item) {
        // Grows only when every slot is used; for example, count 4 with length 4 becomes capacity
        // 8 before the store.
        if (count == items.length) {
            ensureCapacity(1);
        }

        items[count++] = item;
        version++;
    }

    private void ensureCapacity(int increment) {
        // The new capacity is the largest of twice the current length, the four-slot minimum and
        // the required size. For example, an empty list needing 1 gets 4, and a list of length 8
        // with count 5 needing 5 more gets max(16, 4, 10) = 16.
        int required = count + increment;
        if (required > items.length) {
            int capacity = Math.max(getCapacity() * 2, _initialCapacity);
            capacity = Math.max(capacity, required);
            setCapacity(capacity);
        }
    }

    private void checkRange(int index, int length) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("Parameter name: count");
        }
        // values are compared as unsigned 32-bit numbers
        if ((index & 0xffffffffL) + (length & 0xffffffffL) > (count & 0xffffffffL)) {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    private void appendAll(Iterable<T> iterable) {
        // Used by the Iterable constructor; ListAdapter has its own private appendAll that writes
        // to its wrapped list.
        for (T item : iterable) {
            addItem(item);
        }
    }

    public void addRange(Iterable<T> iterable) {
        if (iterable == null) {
            throw new ArgumentNullException("collection");
        }
        // Copies the source into a temporary list first, so appending a list to itself walks a
        // fixed snapshot and doubles the list. Iterating this list directly would trip the
        // enumerator's version check after the first append.
        appendAll(new PointList<T>(iterable));
        // Version is bumped once per appended element by addItem and once more here.
        version++;
    }

    public void addRange(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("collection");
        }

        // Elements are appended in array order; null elements are stored like any other.
        for (T item : array) {
            addItem(item);
        }

        version++;
    }

    public void clear() {
        // Nulls the whole backing array, not just the live part, and keeps the current capacity.
        ArrayBase.clearRange(items, 0, items.length);
        count = 0;
        version++;
    }

    public void copyTo(T[] array) {
        // Copies exactly count elements; the destination must have room from position 0 or index
        // onward.
        ArrayBase.copyRange(items, 0, array, 0, count);
    }

    public void copyTo(T[] array, int index) {
        ArrayBase.copyRange(items, 0, array, index, count);
    }

    public int findIndex(AnnotationFilter<T> predicate) {
        checkPredicate(predicate);
        // Returns the first index whose element matches, or -1 when none does or the list is
        // empty.
        return searchIndex(0, count, predicate);
    }

    private int searchIndex(int startIndex, int count, AnnotationFilter<T> predicate) {
        // The count parameter shadows the field; the scan covers [startIndex, startIndex + count).
        for (int i = startIndex, endIndex = startIndex + count; i < endIndex; i++) {
            if (predicate.matches((T) items[i])) {
                return i;
            }
        }

        return -1;
    }

    public ListEnumerator<T> getEnumerator() {
        // The enumerator records the current version, so mutating the list before it finishes
        // makes its next step throw.
        return new ListEnumerator<T>(this);
    }

    public PointList<T> getRange(int index, int length) {
        // For example, index 1 and length 2 on [a, b, c, d] yield a new independent list [b, c]
        // whose version starts at zero.
        checkRange(index, length);
        Object[] itemsRange = new Object[length];

        ArrayBase.copyRange(items, index, itemsRange, 0, length);

        return new PointList<T>((T[]) itemsRange, length);
    }

    public int indexOfItem(T value) {
        // Only the live range [0, count) is searched, so null slots past the end are never
        // reported.
        return ArrayBase.indexOf(items, value, 0, count);
    }

    private void shiftItems(int index, int shift) {
        // A positive shift opens a gap of that size at index, and the caller must have ensured
        // capacity first. A negative shift closes a gap by moving the tail that starts at index -
        // shift left onto index. For example, count 5 with index 1 and shift -2 copies items[3, 5)
        // to [1, 3), sets count to 3 and clears [3, 5).
        if (shift < 0) {
            index -= shift;
        }

        // Inserting at the end moves nothing; only count changes.
        if (index < count) {
            ArrayBase.copyRange(items, index, items, index + shift, count - index);
        }

        count += shift;

        if (shift < 0) {
            ArrayBase.clearRange(items, count, -shift);
        }
    }

    private void checkInsertIndex(int index) {
        // Index may equal count, which is the append position; -1 is rejected by the first test.
        if (index < 0 || (index & 0xffffffffL) > (count & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
    }

    public void insertItem(int index, T item) {
        checkInsertIndex(index);

        if (count == items.length) {
            ensureCapacity(1);
        }

        // Opens a one-slot gap at index before the element is stored there.
        shiftItems(index, 1);
        items[index] = item;

        version++;
    }

    void insertSelf(int index) {
        // The elements are snapshotted first because the shift below overwrites the source
        // positions. For example, [a, b, c] inserted into itself at 1 moves b and c to slots 4 and
        // 5, then copies the snapshot into slots 1 to 3, giving [a, a, b, c, b, c]. Version is
        // bumped by the caller, insertRange.
        Object[] array = new Object[count];

        copyTo((T[]) array, 0);
        ensureCapacity(count);
        shiftItems(index, array.length);
        ArrayBase.copyRange(array, 0, items, index, array.length);
    }

    public void insertRange(int index, Iterable<T> iterable) {
        if (iterable == null) {
            throw new ArgumentNullException("collection");
        }

        checkInsertIndex(index);

        // Self-insertion takes the snapshot path; any other source is inserted element by element.
        if (iterable == this) {
            insertSelf(index);
        } else {
            insertItems(index, iterable);
        }

        version++;
    }

    private void insertItems(int index, Iterable<T> iterable) {
        // Advancing index keeps the inserted elements in source order, though each insert shifts
        // the whole tail again.
        for (T item : iterable) {
            insertItem(index++, item);
        }
    }

    public int lastIndexOf(Object value) {
        if (count == 0) {
            return -1;
        }

        // Searches backwards from the last live element across all count elements; an empty list
        // returns -1 without searching.
        return ArrayAlgorithms.lastIndexOf(items, value, count - 1, count);
    }

    public boolean removeItem(T item) {
        // Only the first equal element is removed; the result tells whether one was found.
        int index = indexOfItem(item);

        if (index != -1) {
            removeAt(index);
        }

        return index != -1;
    }

    public int removeWhere(AnnotationFilter<T> predicate) {
        checkPredicate(predicate);
        // Compacts in place: the first loop finds the first match at i, and the second copies each
        // survivor down to i. For example, removing evens from [1, 2, 3, 4, 5] gives i = 1, then 3
        // is copied to slot 1 and 5 to slot 2, leaving count 3 and returning 2.
        int i = 0;
        int s = 0;

        for (i = 0; i < this.count; i++) {
            if (predicate.matches((T) this.items[i])) {
                break;
            }
        }

        // With no match, nothing moves and version stays unchanged.
        if (i == this.count)
            return 0;

        this.version++;

        for (s = i + 1; s < this.count; s++) {
            if (!predicate.matches((T) this.items[s])) {
                this.items[i++] = this.items[s];
            }
        }

        if (s - i > 0) {
            // Nulls the vacated tail, [i, s), which holds s - i slots.
            ArrayBase.clearRange(this.items, i, s - i);
        }

        this.count = i;
        return s - i;
    }

    static <T> void checkPredicate(AnnotationFilter<T> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("match");
        }
    }

    public void removeAt(int index) {
        // The unsigned comparison is the upper bound; valid indices are [0, count).
        if (index < 0 || (index & 0xffffffffL) >= (count & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        // Closes the gap at index and reduces count by one.
        shiftItems(index, -1);
        ArrayBase.clearRange(items, count, 1);
        version++;
    }

    public void removeRange(int index, int length) {
        checkRange(index, length);

        // A zero-length range, even at index == count, changes nothing and leaves version alone.
        if (length > 0) {
            shiftItems(index, -length);
            ArrayBase.clearRange(items, count, length);
            version++;
        }
    }

    public void reverse() {
        // Reverses only the live range; version changes even for zero or one element.
        ArrayAlgorithms.reverse(items, 0, count);
        version++;
    }

    public void reverseRange(int index, int length) {
        checkRange(index, length);
        ArrayAlgorithms.reverse(items, index, length);
        version++;
    }

    public void sort2() {
        // Uses natural ordering, so Arrays.sort throws ClassCastException when the elements are
        // not mutually Comparable.
        Arrays.sort(items, 0, count);
        version++;
    }

    public void sort(Comparator<? super T> comparer) {
        // A null comparer makes Arrays.sort fall back to natural ordering.
        Arrays.sort((T[]) items, 0, count, comparer);
        version++;
    }

    public void sortComparison(Comparator2<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }
        // The Comparator2 is adapted through ArrayAlgorithms.ComparisonAdapter so Arrays.sort can
        // use it.
        Arrays.sort(items, 0, count, new ArrayAlgorithms.ComparisonAdapter(comparison));
        version++;
    }

    public <T> T[] toArray(T[] a) {
        // Follows the Collection contract: a too-small array is replaced by a new one of the same
        // runtime type, and a larger one gets a null marker right after the last element.
        if (a.length < count) {
            return (T[]) Arrays.copyOf(items, count, a.getClass());
        } else {
            System.arraycopy(items, 0, a, 0, count);
            if (a.length > count) {
                a[count] = null;
            }
            return a;
        }
    }

    public int getCapacity() {
        return items.length;
    }

    /**
     * May shrink down to count or grow; Arrays.copyOf pads with nulls or truncates the spare
     * slots. Version is unchanged because no element changes.
     */
    public void setCapacity(int value) {
        if ((value & 0xffffffffL) < (count & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException();
        }

        items = Arrays.copyOf(items, value);
    }

    public int size() {
        return count;
    }

    public T itemAt(int index) {
        // Masking turns a negative index into a huge unsigned value, so -1 is rejected along with
        // index >= count.
        if ((index & 0xffffffffL) >= (count & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }
        return (T) items[index];
    }

    public void setItem(int index, T value) {
        // checkInsertIndex accepts index == count, so the next test excludes it, leaving [0,
        // count) as the valid range.
        checkInsertIndex(index);

        if ((long) index == count) {
            throw new ArgumentOutOfRangeException("Parameter name: index");
        }

        items[index] = value;
        version++;
    }

    public void copyToArray(ArrayBase array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // The destination must be one-dimensional and zero-based; the copy then writes count
        // elements starting at index.
        if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\n" +
                    "Parameter name: array");
        }
        ArrayBase.copy(ArrayBase.wrap(items), 0, array, index, count);
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    public boolean isEmpty() {
        return count == 0; }

    public boolean contains(Object o) {
        // Equality is null-aware: null matches only null slots, and otherwise o.equals is called
        // on each live element.
        if (o == null) {
            for (int i = 0; i < count; i++) if (items[i] == null) return true;
            return false;
        } else {
            for (int i = 0; i < count; i++) if (o.equals(items[i])) return true;
            return false;
        }
    }

    public boolean containsItem(T value) {
        // Same scan as contains, typed to T.
        if (value == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        } else {
            for (int i = 0; i < count; i++) {
                if (value.equals(items[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    public Object[] toArray() {
        // The result has exactly count slots.
        Object[] r = new Object[count];
        System.arraycopy(items, 0, r, 0, count);
        return r;
    }

    public boolean add(T t) {
        // addItem always adds, so this returns true; the count comparison keeps the Collection
        // return contract.
        int count = this.count;
        addItem(t);
        return count != this.count;
    }

    public boolean remove(Object o) {
        // Returns true only when an equal element was found and removed.
        int count = this.count;
        removeItem((T) o);
        return count != this.count;
    }

    public boolean containsAll(java.util.Collection<?> c) {
        for (Object e : c)
            if (!contains(e)) return false;
        return true;
    }

    public boolean addAll(java.util.Collection<? extends T> c) {
        // c.toArray() is taken before inserting, so adding a list to itself copies a fixed
        // snapshot; each element is inserted at the current end.
        int i = this.size();
        int count = this.size();
        for (Object e : c.toArray()) {
            insertItem(i++, (T) e);
        }
        return count != this.size();
    }

    public boolean addAll(int index, java.util.Collection<? extends T> c) {
        // Elements are inserted in order at index, index + 1 and so on; insertItem validates each
        // position.
        int i = index;
        int count = this.size();
        for (Object e : c.toArray()) {
            insertItem(i++, (T) e);
        }
        return count != this.size();
    }

    public boolean removeAll(java.util.Collection<?> c) {
        int count = this.size();
        // remove is repeated until it fails, so every occurrence of each element of c is removed,
        // not just the first.
        for (Object e : c) {
            while (remove(e)) {
            }
        }
        return count != this.size();
    }

    public boolean retainAll(java.util.Collection<?> c) {
        int count = this.size();
        // Walks a snapshot because removals shift the live array during the loop.
        for (Object e : this.toArray()) {
            if (!c.contains(e)) {
                remove(e);
            }
        }
        return count != this.size();
    }

    public T get(int index) {
        return itemAt(index);
    }

    public T set(int index, T element) {
        // itemAt validates the index and fetches the old value before setItem replaces it.
        Object old = itemAt(index);
        setItem(index, element);
        return (T) old;
    }

    public void add(int index, T element) {
        insertItem(index, element);
    }

    public T remove(int index) {
        // The element is read before removal, so the returned value is the one that was at index.
        Object old = itemAt(index);
        removeAt(index);
        return (T) old;
    }

    public int indexOf(Object o) {
        // Same null-aware equality as contains, returning the first position.
        if (o == null) {
            for (int i = 0; i < count; i++)
                if (items[i] == null)
                    return i;
        } else {
            for (int i = 0; i < count; i++)
                if (o.equals(items[i]))
                    return i;
        }
        return -1;
    }

    public ListIterator listIterator() {
        // Returns a ListCursor positioned before the first element.
        return new ListCursor(0);
    }

    public ListIterator listIterator(int index) {
        return new ListCursor(index);
    }

    public List<T> subList(int fromIndex, int toIndex) {
        // Returns an independent copy through getRange, not a view, so later changes on either
        // side do not show on the other.
        return getRange(fromIndex, toIndex - fromIndex);
    }

    public static <T> PointList<T> fromList(List<T> list) {
        // A null list maps to null; any other is wrapped in a ListAdapter.
        if (list == null) {
            return null;
        }
        return new ListAdapter<T>(list);
    }

    public static <T> List<T> toList(PointList<T> list) {
        // No conversion is needed because PointList already implements List.
        return list;
    }

    public IEnumerator getTypedEnumerator() {
        return getEnumerator();
    }

    public Enumerator getUntypedEnumerator() {
        return getEnumerator();
    }

    /**
     * Hands out a ListEnumerator, so remove through it throws NotSupportedException and mutations
     * during iteration raise InvalidStateException.
     */
    public Iterator iterator() {
        return getEnumerator();
    }

    private class ElementIterator<T> implements java.util.Iterator<T> {
        /**
         * index is the position next() will read; lastReturned is the index last handed out, or -1
         * when remove or set is not allowed.
         */
        int index = 0;
        int lastReturned = -1;
        
        public boolean hasNext() {
            // Compares against the live count, so it reflects insertions and removals made
            // elsewhere.
            return index != count;
        }
        
        public T next() {
            int i = index;
            if (i >= count) throw new NoSuchElementException();
            Object[] array = PointList.this.items;
            // A slot past the array length means the list changed underneath, so it is reported as
            // concurrent modification.
            if (i >= array.length) throw new java.util.ConcurrentModificationException();
            index = i + 1;
            return (T) array[lastReturned = i];
        }

        public void remove() {
            if (lastReturned < 0) throw new IllegalStateException();
            try {
                // The int argument picks remove(int), and index is pulled back so the element that
                // slid into this slot is not skipped.
                PointList.this.remove(lastReturned);
                index = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new java.util.ConcurrentModificationException();
            }
        }
    }
    
    /**
     * Adds backward movement, set and add to ElementIterator; the starting index is not checked
     * against the list size.
     */
    private class ListCursor extends ElementIterator<T> implements java.util.ListIterator<T> {
        ListCursor(int index) {
            super();
            this.index = index;
        }
        
        public boolean hasPrevious() {
            return index != 0;
        }

        public int nextIndex() {
            return index;
        }

        public int previousIndex() {
            return index - 1;
        }

         public T previous() {
            int i = index - 1;
            if (i < 0) throw new NoSuchElementException();
            Object[] array = items;
            if (i >= array.length) throw new java.util.ConcurrentModificationException();
            // Moving back sets both the cursor and lastReturned to the new position, so remove or
            // set then targets the element just returned.
            index = lastReturned = i;
            return (T) array[i];
        }

        public void set(T o) {
            if (lastReturned < 0) throw new IllegalStateException();
            try {
                // Replaces the element last returned by next or previous through the list's set,
                // which validates the index.
                PointList.this.set(lastReturned, o);
            } catch (IndexOutOfBoundsException ex) {
                throw new java.util.ConcurrentModificationException();
            }
        }

        public void add(T o) {
            try {
                int pos = index;
                // Inserts at the cursor and steps past the new element; lastReturned is cleared,
                // so set or remove needs another next or previous first.
                PointList.this.add(pos, o);
                index = pos + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new java.util.ConcurrentModificationException();
            }
        }
    }

    /**
     * position is 0 before the first hasNext. After each successful hasNext it is one past the
     * cached element, and it is parked at size + 1 when the end is reached; next() only returns
     * the element cached by hasNext.
     */
    @ApiMarker
    public static class ListEnumerator<T> extends ObjectBase implements IEnumerator<T> {
        /**
         * A default-constructed enumerator points at a fresh empty list, so hasNext simply returns
         * false.
         */
        private PointList<T> list = new PointList<T>();
        private int position;
        /**
         * The version of list recorded at construction or copy, checked on each hasNext and reset.
         */
        private int version;
        private T current;

        public ListEnumerator() {
        }

        ListEnumerator(PointList<T> list) {
            this();
            this.list = list;
            version = this.list.getVersion();
        }

        public void dispose() {
        }

        private void checkVersion() {
            if (version != list.getVersion()) {
                throw new InvalidStateException(
                        "Collection was modified; enumeration operation may not execute.");
            }
        }

        // advances to the next element and caches it for next()
        public boolean hasNext() {
            if (version == this.list.getVersion()) {
                if (position < 0) {
                    return false;
                } else {
                    if (position < this.list.size()) {
                        current = this.list.itemAt(position++);
                        return true;
                    } else {
                        // Parking past the end lets next() report that enumeration has finished;
                        // later calls to hasNext take this branch again and keep returning false.
                        position = this.list.size() + 1;
                        return false;
                    }
                }
            } else {
                throw new InvalidStateException(
                        "Collection was modified; enumeration operation may not execute.");
            }
        }

        public void reset() {
            // Rewinds to the start but only while the list is unchanged; next() then throws until
            // hasNext succeeds again.
            checkVersion();
            position = 0;
        }

        public T next() {
            // Position 0 means hasNext has not yet succeeded, and size + 1 means the end was
            // reached. next itself does not check the version.
            if ((position <= 0) || (position >= list.size() + 1)) {
                throw new InvalidStateException(
                        "Enumeration has either not started or has already finished.");
            }

            return current;
        }

        public void remove() {
            throw new NotSupportedException();
        }

        public void copyTo(ListEnumerator<T> target) {
            // The copy shares the same list reference, so both enumerators observe the same
            // mutations.
            target.list = list;
            target.position = position;
            target.version = version;
            target.current = current;
        }

        public ListEnumerator<T> copy() {
            ListEnumerator<T> result = new ListEnumerator<T>();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameState(ListEnumerator other) {
            // Two enumerators are equal when they share the list, position, recorded version and
            // cached element.
            return ObjectUtils.areEqual(other.list, list) &&
                    (other.position == position) &&
                    (other.version == version) &&
                    ObjectUtils.areEqual(other.current, current);
        }

        @Override
        public boolean equals(Object obj) {
            assert (obj != null);
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ListEnumerator)) {
                return false;
            }
            return sameState((ListEnumerator) obj);
        }

        @Override
        public int hashCode() {
            // Mixes the same four fields that sameState compares, using the usual 31 multiplier.
            int hash = (list != null) ? list.hashCode() : 0;
            hash = 31 * hash + position;
            hash = 31 * hash + version;
            hash = 31 * hash + ((current != null) ? current.hashCode() : 0);
            return hash;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Exposes a {@link List} through the PointList API by delegating to it.
     */
    static class ListAdapter<T> extends PointList<T> {
        /**
         * Every overridden read and write goes to this list rather than the inherited array.
         */
        private final List<T> list;
        /**
         * Shadows the base counter; the getVersion override returns this one, so enumerators over
         * the adapter see the adapter's mutations.
         */
        private int version;

        public ListAdapter() {
            // The inherited array stays on the shared empty array, because the base no-arg
            // constructor runs implicitly.
            list = new ArrayList<T>();
        }

        public ListAdapter(List<T> list) {
            // super.addItem is called explicitly because the overridden addItem writes to list,
            // which is not assigned yet at this point.
            super(list.size());
            for (T item : list) {
                super.addItem(item);
            }
            this.list = list;
        }

        @Override
        protected int getVersion() {
            return version;
        }

        @Override
        public void addRange(Iterable<T> iterable) {
            if (iterable == null) {
                throw new ArgumentNullException("collection");
            }
            // Appends straight to the wrapped list through addItem, bumping version per element
            // and once more at the end.
            appendAll(iterable);
            version++;
        }

        @Override
        public void addRange(T[] array) {
            if (array == null) {
                throw new ArgumentNullException("collection");
            }

            for (T item : array) {
                addItem(item);
            }

            version++;
        }

        private void checkRange(int index, int length) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
            if (length < 0) {
                throw new ArgumentOutOfRangeException("Parameter name: count");
            }
            // Same bounds rule as the base checkRange, but against the wrapped list's size.
            if ((index & 0xffffffffL) + (length & 0xffffffffL) > (list.size() & 0xffffffffL)) {
                throw new ArgumentException("index and count exceed length of list");
            }
        }

        @Override
        public void copyTo(T[] array) {
            // Snapshots the list with toArray, then copies size() elements to the destination.
            ArrayBase.copyRange(list.toArray(), 0, array, 0, list.size());
        }

        @Override
        public void copyTo(T[] array, int index) {
            ArrayBase.copyRange(list.toArray(), 0, array, index, list.size());
        }

        private int searchIndex(int startIndex, int count, AnnotationFilter<T> predicate) {
            for (int i = startIndex, endIndex = startIndex + count; i < endIndex; i++) {
                // Each lookup goes through list.get, so the cost depends on the wrapped list's
                // random access.
                if (predicate.matches(list.get(i))) {
                    return i;
                }
            }

            return -1;
        }

        static <T> void checkPredicate2(AnnotationFilter<T> predicate) {
            if (predicate == null) {
                throw new ArgumentNullException("match");
            }
        }

        @Override
        public int findIndex(AnnotationFilter<T> predicate) {
            checkPredicate2(predicate);
            // Scans the whole wrapped list and returns the first matching index, or -1.
            return searchIndex(0, list.size(), predicate);
        }

        private void checkInsertIndex2(int index) {
            // Accepts the append position, list.size(), as a valid insert index.
            if (index < 0 || (index & 0xffffffffL) > (list.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
        }

        @Override
        public ListEnumerator<T> getEnumerator() {
            // The enumerator reads through the overridden size, itemAt and getVersion, so it walks
            // the wrapped list.
            return new ListEnumerator<T>(this);
        }

        @Override
        public PointList<T> getRange(int index, int length) {
            checkRange(index, length);
            Object[] itemsRange = new Object[length];

            ArrayBase.copyRange(list.toArray(), index, itemsRange, 0, length);

            // Returns a plain, independent PointList copy of the range, not an adapter.
            return new PointList<T>((T[])itemsRange, length);
        }

        @Override
        public int indexOfItem(T value) {
            return list.indexOf(value);
        }

        @Override
        public int lastIndexOf(Object value) {
            if (list.size() == 0) {
                return -1;
            }

            // Searches a toArray snapshot backwards from its last element.
            return ArrayAlgorithms.lastIndexOf(list.toArray(), value, list.size() - 1, list.size());
        }

        @Override
        public boolean removeItem(T item) {
            int index = indexOfItem(item);

            if (index != -1) {
                removeAt(index);
            }

            return index != -1;
        }

        @Override
        public <T> T[] toArray(T[] array) {
            return list.toArray(array);
        }

        @Override
        public int getCapacity() {
            return list.size();
        }

        /**
         * A List has no spare capacity that can be read, so getCapacity reports the size.
         * setCapacity leaves the contents alone and only reserves room in an ArrayList.
         */
        @Override
        public void setCapacity(int value) {
            if ((value & 0xffffffffL) < (list.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException();
            }

            if (list instanceof ArrayList) {
                ((ArrayList<T>) list).ensureCapacity(value);
            }
        }

        @Override
        public int size() {
            return list.size();
        }

        @Override
        public T itemAt(int index) {
            // No own bounds check; list.get's IndexOutOfBoundsException reaches the caller.
            return (T) list.get(index);
        }

        @Override
        public void copyToArray(ArrayBase array, int index) {
            if (array == null) {
                throw new ArgumentNullException("array");
            }
            if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
                throw new ArgumentException("Array must be zero based and single dimentional\r\n" +
                        "Parameter name: array");
            }
            ArrayBase.copy(ArrayBase.wrap(list.toArray()), 0, array, index, list.size());
        }

        @Override
        public Object getSyncRoot() {
            // Locks on the adapter object itself rather than a private lock.
            return this;
        }

        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        @Override
        public boolean contains(Object o) {
            int count = list.size();
            if (o == null) {
                // Reads through get(i), which delegates to list.get.
                for (int i = 0; i < count; i++) if (get(i) == null) return true;
                return false;
            } else {
                for (int i = 0; i < count; i++) if (o.equals(get(i))) return true;
                return false;
            }
        }

        @Override
        public boolean containsItem(T value) {
            int count = list.size();
            if (value == null) {
                for (int i = 0; i < count; i++) {
                    if (list.get(i) == null) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < count; i++) {
                    if (value.equals(list.get(i))) {
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public Object[] toArray() {
            return list.toArray();
        }

        @Override
        public boolean add(T t) {
            // version is bumped before delegating, so it changes even if list.add throws.
            version++;
            return list.add(t);
        }

        @Override
        public boolean remove(Object o) {
            version++;
            return list.remove(o);
        }

        @Override
        public boolean containsAll(java.util.Collection<?> c) {
            return list.containsAll(c);
        }

        @Override
        public boolean addAll(java.util.Collection<? extends T> c) {
            version++;
            return list.addAll(c);
        }

        @Override
        public boolean addAll(int index, java.util.Collection<? extends T> c) {
            version++;
            return list.addAll(index, c);
        }

        @Override
        public boolean removeAll(java.util.Collection<?> c) {
            version++;
            return list.removeAll(c);
        }

        @Override
        public boolean retainAll(java.util.Collection<?> c) {
            version++;
            return list.retainAll(c);
        }

        @Override
        public T get(int index) {
            return list.get(index);
        }

        @Override
        public T set(int index, T element) {
            version++;
            return list.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            version++;
            list.add(index, element);
        }

        @Override
        public T remove(int index) {
            version++;
            return list.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }

        @Override
        public ListIterator listIterator() {
            // Changes made through the returned iterator go straight to list and leave version
            // untouched.
            return list.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return list.listIterator(index);
        }

        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            // Returns the wrapped list's own sub-list, a view under the List contract, unlike the
            // base class's copy.
            return list.subList(fromIndex, toIndex);
        }

        @Override
        public void addItem(T item) {
            list.add(item);
            version++;
        }

        @Override
        public void clear() {
            list.clear();
            version++;
        }

        @Override
        public void insertItem(int index, T item) {
            // No own index check; the wrapped list validates the position.
            list.add(index, item);
            version++;
        }

        @Override
        public void insertRange(int index, Iterable<T> iterable) {
            if (iterable == null) {
                throw new ArgumentNullException("collection");
            }

            checkInsertIndex2(index);
            int streamIndex = index;
            if (iterable == this) {
                // Snapshots the adapter before inserting, so the loop does not read elements it
                // has just inserted; [a, b] inserted into itself at 1 becomes [a, a, b, b].
                Object[] array = new Object[size()];
                copyTo((T[]) array);
                for (Object item : array) {
                    list.add(streamIndex++, (T) item);
                }
            } else
                for (T item : iterable) {
                    list.add(streamIndex++, item);
                }
            version++;
        }

        @Override
        public int removeWhere(AnnotationFilter<T> predicate) {
            checkPredicate2(predicate);
            int i = 0;
            int s = 0;
            int count = list.size();


            // Same two-pass compaction as the base, but survivors are copied with list.set and the
            // tail is dropped by removing the last element s - i times.
            for (i = 0; i < count; i++) {
                if (predicate.matches(list.get(i))) {
                    break;
                }
            }

            if (i == count)
                return 0;

            // Version is bumped once, only when at least one element matches.
            version++;

            for (s = i + 1; s < count; s++) {
                if (!predicate.matches(list.get(s))) {
                    list.set(i++, list.get(s));
                }
            }

            if (s - i > 0) {
                for (int k = 0; k < s - i; k++) {
                    list.remove(list.size() - 1);
                }
            }


            return s - i;
        }

        @Override
        public void removeAt(int index) {
            if (index < 0 || (index & 0xffffffffL) >= (list.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }
            list.remove(index);
            version++;
        }

        @Override
        public void removeRange(int index, int length) {
            checkRange(index, length);

            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    // Removing at the same index repeatedly works because each removal shifts the
                    // rest left; for example, index 1 and length 2 on [a, b, c, d] leave [a, d].
                    list.remove(index);
                }
                version++;
            }
        }

        @Override
        public void reverse() {
            reverseRange(0, size());
        }

        @Override
        public void reverseRange(int index, int length) {
            checkRange(index, length);
            // Swaps pairs inward from both ends; for a length of 0 or 1, high does not exceed low
            // and nothing swaps, though version still changes.
            int high = index + length - 1;
            int low = index;
            for (; low < high; low++, high--) {
                T t = list.get(low);
                list.set(low, list.get(high));
                list.set(high, t);
            }
            version++;

        }

        @Override
        public void sort2() {
            // A null comparator makes Collections.sort use natural ordering.
            Collections.sort(list, null);
            version++;
        }

        @Override
        public void sort(Comparator<? super T> comparer) {
            Collections.sort(list, comparer);
            version++;
        }

        @Override
        public void sortComparison(final Comparator2<T> comparison) {
            if (comparison == null) {
                throw new ArgumentNullException("comparison");
            }
            // Wraps the Comparator2 in an anonymous Comparator so Collections.sort can use it.
            Collections.sort(list, new Comparator<T>() {
                public int compare(T o1, T o2) {
                    return comparison.compare(o1, o2);
                }
            });
            version++;
        }

        @Override
        public void setItem(int index, T value) {
            checkInsertIndex2(index);

            // checkInsertIndex2 accepts the append position, so this excludes it, leaving [0,
            // size()) as the valid range.
            if ((long) index == list.size()) {
                throw new ArgumentOutOfRangeException("Parameter name: index");
            }

            list.set(index, value);
            version++;
        }

        private void appendAll(Iterable<T> iterable) {
            // Each element goes through the overridden addItem, which appends to list and bumps
            // version.
            for (T item : iterable) {
                addItem(item);
            }
        }

        @Override
        public IEnumerator getTypedEnumerator() {
            return getEnumerator();
        }

        @Override
        public Enumerator getUntypedEnumerator() {
            return this.getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return this.getEnumerator();
        }
    }
    /**
     * Shared zero-length array for empty lists; its length is zero, so it is never written, and
     * the first growth replaces it.
     */
    static Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Minimum capacity used by ensureCapacity, so the first growth of an empty list yields four
     * slots.
     */
    private static final int _initialCapacity = 4;
}
