/*
 * Keeps a growable list in an Object array whose first count slots hold the elements, and exposes
 * it both through the program's GenericCollection methods and through java.util.List. Capacity
 * grows in ensureCapacity by doubling, with a floor of 4. Insertions and removals go through
 * shiftElements, which moves the tail and clears the vacated slots. Index checks compare as
 * unsigned longs, so one test rejects both negative and too-large indexes. Mutating methods bump
 * version, and ListEnumerator throws InvalidOperationException if version changes while it is in
 * use.
 */
package com.belvovio.metadata.internal.psd.system.collections.Generic;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.collections.RecordIterator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.AnnotationFilter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.ArrayUtil;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.Callback;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.ObjectUtils;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.QrCodeLocator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.core.imaging.psd.internal.types.CloneableValue;
import com.belvovio.metadata.internal.core.imaging.psd.system.ApiMirror;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

@ApiMirror
public class GenericList<T> implements GenericCollection<T>, List<T> {
    /**
     * Backing store; only slots [0, count) are elements, and every slot from count up is kept null
     * by clear, shiftElements and removeWhere.
     */
    private Object[] items;
    private int count;
    /**
     * Modification stamp compared by ListEnumerator; only inequality matters, so some operations
     * bumping it twice is harmless.
     */
    private int version;
    /**
     * Lock object handed out by getSyncRoot; the list's own methods in this class never
     * synchronize on it.
     */
    @QrCodeLocator
    private final Object syncRoot = new Object();

    public GenericList() {
        this.items = EmptyArray;
    }

    /**
     * Starts on the shared empty array and appends each element in iteration order, growing as
     * needed.
     */
    public GenericList(Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        this.items = EmptyArray;
        addEach(collection);
    }

    public GenericList(int capacity) {
        if (capacity < 0) {
            throw new ArgumentException("Parameter name: capacity");
        }
        this.items = new Object[capacity];
    }

    /**
     * Adopts rawItems as the storage itself without copying, so later writes through either the
     * array or the list are visible to the other.
     */
    public GenericList(T[] rawItems) {
        this.items = rawItems;
        this.count = rawItems.length;
    }

    private GenericList(T[] rawItems, int count) {
        this.items = rawItems;
        this.count = count;
    }

    /**
     * Shared zero-length array; no element can be stored in it, and the first addItem replaces it
     * with a fresh array through setCapacity.
     */
    static Object[] EmptyArray = new Object[0];

    protected int getVersion() {
        return version;
    }

    @Override
    public void addItem(T item) {
        // Growth is only triggered when full, so the store at items[count] below always has room.
        if (count == items.length) {
            ensureCapacity(1);
        }
        items[count++] = item;
        version++;
    }

    private void ensureCapacity(int amountToAdd) {
        int min = count + amountToAdd;
        if (min > items.length) {
            // New capacity is the largest of twice the current one, 4, and the required minimum:
            // from capacity 0 adding 1 gives 4; a full capacity of 4 gives 8.
            setCapacity(Math.max(Math.max(getCapacity() * 2, 4), min));
        }
    }

    private void checkRange(int index, int count) {
        if (index < 0) {
            throw new ArgumentException("Parameter name: index");
        }
        if (count < 0) {
            throw new ArgumentException("Parameter name: count");
        }
        // The sum is formed in long so index + count cannot overflow int; e.g. index 2, count 3 on
        // a 4-element list gives 5 > 4 and throws.
        if ((index & 0xFFFF_FFFFL) + (count & 0xFFFF_FFFFL) > (this.count & 0xFFFF_FFFFL)) {
            throw new InvalidValueException("index and count exceed length of list");
        }
    }

    private void addEach(Enumerable<T> collection) {
        // Adding a list to itself uses a snapshot copy, since iterating while appending would
        // never reach the end.
        if (collection == this) {
            insertRangeFromThis(count);
            return;
        }
        Iterator<T> collectionIterator = collection.iterator();
        while (collectionIterator.hasNext()) {
            addItem(collectionIterator.next());
        }
    }

    public void addCollection(Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        addEach(collection);
        // addEach already bumped version per element; this extra bump is harmless because
        // enumerators only test for change.
        version++;
    }

    public void addRange(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("collection");
        }

        for (T item : array) {
            addItem(item);
        }
        version++;
    }

    public int binarySearch(T value) {
        return ArrayUtil.binarySearch(items, 0, count, value);
    }

    @Override
    public void clear() {
        // Nulls the whole array, not just [0, count), and keeps the capacity.
        ArrayUtil.clear(items, 0, items.length);
        count = 0;
        version++;
    }

    public void copyTo(T[] array) {
        // The target must have room for count elements from index 0.
        SystemArray.copyElements(items, 0, array, 0, count);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        SystemArray.copyElements(items, 0, array, arrayIndex, count);
    }

    static <T> void checkPredicate(AnnotationFilter<T> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("match");
        }
    }

    @SuppressWarnings("unchecked")
    public void forEach(Callback<T> action) {
        if (action == null) {
            throw new ArgumentNullException("action");
        }

        // count is reread each pass, so an action that appends to this list extends the loop.
        for (int i = 0; i < count; i++) {
            action.invoke((T) items[i]);
        }
    }

    public ListEnumerator<T> getEnumerator() {
        return new ListEnumerator<T>(this);
    }

    @SuppressWarnings("unchecked")
    public GenericList<T> getRange(int index, int count) {
        checkRange(index, count);
        Object[] rawItems = new Object[count];
        SystemArray.copyElements(items, index, rawItems, 0, count);
        // Wraps the fresh copy directly, so the result's capacity equals its size and it shares
        // nothing with this list.
        return new GenericList<T>((T[]) rawItems, count);
    }

    public int indexOfItem(T item) {
        return SystemArray.indexOf(items, item, 0, count);
    }

    /**
     * A positive count opens a gap of that size at fromIndex by moving the tail right, and needs
     * capacity ensured by the caller. A negative count closes the gap starting at fromIndex, then
     * nulls the freed tail. Example: size 5, shiftElements(1, -1) copies items[2..4] to
     * items[1..3], sets count to 4 and clears items[4].
     */
    private void shiftElements(int fromIndex, int count) {
        if (count < 0) {
            // For removal, the source of the move is the first element after the removed block.
            fromIndex -= count;
        }
        if (fromIndex < this.count) {
            SystemArray.copyElements(items, fromIndex, items, fromIndex + count, this.count - fromIndex);
        }
        this.count += count;
        if (count < 0) {
            ArrayUtil.clear(items, this.count, -count);
        }
    }

    private void checkInsertIndex(int index) {
        // index == count is allowed so insertion can append.
        if ((index < 0) || ((index & 0xFFFF_FFFFL) > (this.count & 0xFFFF_FFFFL))) {
            throw new ArgumentException("Parameter name: index");
        }
    }

    @Override
    public void insertItem(int index, T item) {
        checkInsertIndex(index);
        if (count == items.length) {
            ensureCapacity(1);
        }
        shiftElements(index, 1);
        items[index] = item;
        version++;
    }

    @SuppressWarnings("unchecked")
    void insertRangeFromThis(int index) {
        // Snapshots the current elements first, because shifting the tail would overwrite part of
        // the source. Example: [a, b] inserted into itself at 1 shifts to [a, b, _, b], then
        // copies the snapshot into slots 1..2, giving [a, a, b, b].
        T[] array = (T[]) new Object[count];
        this.copyToTArray(array, 0);
        // Requesting count more slots guarantees room for the doubled size before shiftElements
        // moves anything.
        ensureCapacity(this.count);
        this.shiftElements(index, array.length);
        SystemArray.copy(SystemArray.wrap(array), 0, SystemArray.wrap(items), index, array.length);
    }

    public void insertRange(int index, Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        checkInsertIndex(index);
        if (collection == this) {
            insertRangeFromThis(index);
        } else {
            insertEach(index, collection);
        }
        version++;
    }

    private void insertEach(int index, Enumerable<T> collection) {
        // index++ keeps the collection's order; each insertItem shifts the current tail once.
        for (T item : collection) {
            insertItem(index++, item);
        }
    }

    @Override
    public int lastIndexOf(Object searchItem) {
        // Needed because the backward search would otherwise start at index -1.
        if (count == 0) {
            return -1;
        }
        return ArrayUtil.lastIndexOf(items, searchItem, count - 1, count);
    }

    /**
     * Removes only the first occurrence found by indexOfItem.
     */
    public boolean removeItem(T searchItem) {
        int index = indexOfItem(searchItem);
        if (index != -1) {
            removeAt(index);
        }
        return (index != -1);
    }

    @SuppressWarnings("unchecked")
    public int removeWhere(AnnotationFilter<T> predicate) {
        checkPredicate(predicate);
        // Two passes: the first skips the leading non-matching elements, which stay in place; the
        // second copies each later non-matching element down to dstIndex.
        int dstIndex = 0, srcIndex = 0;

        // Find the first matching item.
        while ((srcIndex < count) && !predicate.test((T) items[srcIndex])) {
            srcIndex++;
        }

        if (srcIndex == count) {
            return 0;
        }
        version++;

        // Compact the remaining non-matching items towards the start of the list.
        dstIndex = srcIndex++;

        // Trace for [1, 2, 3, 4] removing even values: the first match is at 1, so dstIndex 1 and
        // srcIndex 2; 3 is copied to slot 1; 4 is skipped; the loop ends with srcIndex 4 and
        // dstIndex 2. Slots 2..3 are then cleared, count becomes 2 and 2 is returned.
        do {
            while (srcIndex < count && predicate.test((T) items[srcIndex])) {
                srcIndex++;
            }

            if (srcIndex < count) {
                items[dstIndex++] = items[srcIndex++];
            }
        } while (srcIndex < count);

        // The slots between the new end and the old end hold stale references and are nulled.
        if ((srcIndex - dstIndex) > 0) {
            ArrayUtil.clear(items, dstIndex, srcIndex - dstIndex);
        }

        int removedCount = srcIndex - dstIndex;
        this.count = dstIndex;
        return removedCount;
    }

    @Override
    public void removeAt(int index) {
        // Unsigned comparison rejects negative indexes and indexes at or past count in one test.
        if ((index < 0) || ((index & 0xFFFF_FFFFL) >= (count & 0xFFFF_FFFFL))) {
            throw new ArgumentException("Parameter name: index");
        }
        shiftElements(index, -1);
        ArrayUtil.clear(items, count, 1);
        version++;
    }

    public void removeRange(int index, int count) {
        checkRange(index, count);
        // A zero count changes nothing and leaves version alone.
        if (count > 0) {
            shiftElements(index, -count);
            ArrayUtil.clear(items, this.count, count);
            version++;
        }
    }

    public void reverse() {
        ArrayUtil.reverse(items, 0, count);
        version++;
    }

    public void sort() {
        // Sorts by natural ordering, so Arrays.sort throws ClassCastException if the elements are
        // not mutually Comparable.
        Arrays.sort(items, 0, count);
        version++;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void sort(Comparator<? super T> comparer) {
        // The cast of the Object[] store is unchecked; under erasure it does not fail at runtime.
        Arrays.sort((T[]) items, 0, count, comparer);
        version++;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] toArray(T[] array) {
        // Follows the Collection.toArray contract: a too-small array yields a new array of the
        // same runtime type; a larger one gets a null just past the last element.
        if (array.length < count)
            return (T[]) Arrays.copyOf(items, count, array.getClass());

        System.arraycopy(items, 0, array, 0, count);

        if (array.length > count)
            array[count] = null;

        return array;
    }

    public int getCapacity() {
        return items.length;
    }

    public void setCapacity(int value) {
        // A value below count is rejected so no element is lost; a value equal to count trims all
        // free slots.
        if ((value & 0xFFFF_FFFFL) < (count & 0xFFFF_FFFFL)) {
            throw new ArgumentException();
        }
        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size() {
        return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get_Item(int index) {
        // Negative indexes become large unsigned values and fail this check as well.
        if ((index & 0xFFFF_FFFFL) >= (count & 0xFFFF_FFFFL)) {
            throw new ArgumentException("Parameter name: index");
        }
        return (T) items[index];
    }

    @Override
    public void set_Item(int index, T value) {
        // checkInsertIndex accepts count, which is valid only for insertion, so it is rejected
        // separately for replacement.
        checkInsertIndex(index);
        if (index == count) {
            throw new ArgumentException("Parameter name: index");
        }
        items[index] = value;
        version++;
    }

    public void copyToArray(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // Only one-dimensional arrays with lower bound 0 are accepted.
        if ((array.getRank() > 1) || (array.getLowerBound(0) != 0)) {
            throw new InvalidValueException("Array must be zero based and single dimentional\r\nParameter name: array");
        }
        SystemArray.copy(SystemArray.wrap(items), 0, array, arrayIndex, count);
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

    /**
     * Same search as contains, typed to T for the GenericCollection side.
     */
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
        Object[] r = new Object[count];
        System.arraycopy(items, 0, r, 0, count);
        return r;
    }

    @Override
    public boolean add(T t) {
        int sizeBefore = count;
        addItem(t);
        // addItem always grows count unless it throws, so this returns true.
        return sizeBefore != count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean remove(Object o) {
        int sizeBefore = count;
        // Under erasure the cast cannot fail, so an object of another type just finds no match.
        removeItem((T) o);
        return sizeBefore != count;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object o : c) {
            if (!contains(o))
                return false;
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        int i = size();
        int sizeBefore = size();
        // Copying c into an ArrayList first gives a fixed snapshot, so addAll(this) inserts each
        // original element once and stops.
        for (T o : new ArrayList<T>(c))
            insertItem(i++, o);
        return sizeBefore != size();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int i = index;
        int sizeBefore = size();
        for (T o : new ArrayList<T>(c))
            insertItem(i++, o);
        return sizeBefore != size();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        int sizeBefore = size();

        // Repeats remove until it fails, so every occurrence of o is removed, not only the first.
        for (Object o : c)
            while (remove(o)) {
            }

        return sizeBefore != size();
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        int sizeBefore = size();

        // Iterates a toArray snapshot so removals do not disturb the loop; with duplicates each
        // copy in the snapshot removes one occurrence.
        for (Object o : this.toArray()) {
            if (!c.contains(o))
                remove(o);
        }
        return sizeBefore != size();
    }

    @Override
    public T get(int index) {
        return get_Item(index);
    }

    @Override
    public T set(int index, T element) {
        // get_Item validates the index and captures the old value before the replacement.
        T saveValue = get_Item(index);
        set_Item(index, element);
        return saveValue;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public T remove(int index) {
        T saveValue = get_Item(index);
        removeAt(index);
        return saveValue;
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
        return new ResizableListIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ResizableListIterator(index);
    }

    @Override
    public java.util.List<T> subList(int fromIndex, int toIndex) {
        // Returns an independent copy from getRange, not a view: changes to the result do not
        // reach this list.
        return getRange(fromIndex, toIndex - fromIndex);
    }

    /**
     * Returns the same instance, typed as java.util.List.
     */
    public static <T> List<T> asList(GenericList<T> list) {
        return list;
    }


    @ApiMirror
    public static class ListEnumerator<T> extends CloneableValue implements IClutBase<T> {
        /**
         * A default-constructed enumerator walks an empty list, so hasNext returns false.
         */
        private GenericList<T> list = new GenericList<T>();
        private int index;
        private int listVersion;
        private T current;

        public ListEnumerator() {
        }

        ListEnumerator(GenericList<T> list) {
            this();
            this.list = list;
            // Snapshot of the version; any later mutation of the list makes hasNext throw.
            this.listVersion = list.getVersion();
        }

        @Override
        public void dispose() {
            // Nothing to release.
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean hasNext() {
            // hasNext both advances and caches current: each call moves one element forward, so a
            // caller must call it once before each next. After the end, index is parked at size +
            // 1, so later calls still return false.
            if (this.listVersion == this.list.getVersion()) {
                if (index < 0) {
                    return false;
                }

                if (index < list.size()) {
                    current = ((T) (Object) list.get_Item(index++));
                    return true;
                }

                index = list.size() + 1;
                return false;
            } else {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }


        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            // next only returns the element cached by the last successful hasNext; before the
            // first hasNext index is 0, and after the end it is size + 1, and both throw.
            if (index > 0 && index < list.size() + 1) {
                return (T) (Object) current;
            }

            throw new InvalidOperationException("Enumeration has either not started or has already finished.");
        }

        @Override
        public void remove()
        {
            throw new UnsupportedFeatureException();
        }

        public void copyStateTo(ListEnumerator<T> other) {
            other.list = this.list;
            other.index = this.index;
            other.listVersion = this.listVersion;
            other.current = this.current;
        }

        /**
         * Shallow copy: the new enumerator shares the same list and resumes from the same
         * position.
         */
        public ListEnumerator<T> copy() {
            ListEnumerator<T> copy = new ListEnumerator<T>();
            copyStateTo(copy);
            return copy;
        }

        private boolean stateEquals(ListEnumerator other) {
            return ObjectUtils.equals(other.list, this.list) &&
                    other.index == this.index &&
                    other.listVersion == this.listVersion &&
                    ObjectUtils.equals(other.current, this.current);

        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled a null argument fails here with AssertionError; otherwise
            // the check below returns false.
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof ListEnumerator)) {
                return false;
            }

            return stateEquals((ListEnumerator) obj);
        }

        @Override
        public int hashCode() {
            int result = 0;
            // Combines the same four fields that stateEquals compares, so equal enumerators get
            // equal hashes.
            result = 31 * result + ((list != null) ? list.hashCode() : 0);
            result = 31 * result + index;
            result = 31 * result + listVersion;
            result = 31 * result + ((current != null) ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }


    /**
     * Cursor-style iterator over the enclosing list's live items and count; i is the next index to
     * return and last is the index last returned, or -1 when none.
     */
    private class ResizableIterator<T> implements java.util.Iterator<T> {
        int i, last = -1;

        @Override
        public boolean hasNext() {
            return i != count;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            int i = this.i;
            if (i >= count) throw new NoSuchElementException();
            Object[] elementData = items;
            // Storage that has shrunk below the cursor is treated as a concurrent modification.
            if (i >= elementData.length) throw new ConcurrentModificationException();
            this.i = i + 1;
            last = i;
            T result = ((T) (Object) elementData[last]);
            return result;
        }

        @Override
        public void remove() {
            if (last < 0) throw new IllegalStateException();
            try {
                GenericList.this.remove(last);
                // The removal shifted later elements left, so the cursor moves back to last to
                // return the element that now occupies it; last resets so a second remove needs
                // another next or previous.
                i = last;
                last = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }
    }

    private class ResizableListIterator extends ResizableIterator implements ListIterator {

        ResizableListIterator(int i) {
            this.i = i;
        }

        @Override
        public boolean hasPrevious() {
            return i != 0;
        }

        @Override
        public int nextIndex() {
            return i;
        }

        @Override
        public int previousIndex() {
            return i - 1;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T previous() {
            // Moves the cursor back one and records that index as last, so set or remove act on
            // the element just returned.
            int i = this.i - 1;
            if (i < 0) throw new NoSuchElementException();
            Object[] elementData = GenericList.this.items;
            if (i >= elementData.length) throw new ConcurrentModificationException();
            this.i = i;
            last = i;
            return (T) elementData[last];
        }

        @SuppressWarnings("unchecked")
        @Override
        public void set(Object e) {
            if (last < 0) throw new IllegalStateException();
            try {
                // Replaces the element last returned by next or previous, without moving the
                // cursor.
                GenericList.this.set(last, ((T) e));
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void add(Object e) {
            try {
                int i = this.i;
                GenericList.this.add(i, ((T) e));
                // The cursor moves past the inserted element, so next returns the element after
                // it; last resets so set and remove need a fresh next or previous.
                this.i = i + 1;
                last = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    @Override
    public IClutBase getGenericEnumerator() {
        // Each of these three accessors returns a new ListEnumerator tied to the current version.
        return this.getEnumerator();
    }

    @Override
    public RecordIterator getRawEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }
}
