/*
 * Keeps elements in a growable array, using slots 0 to count-1 and doubling the array (to at least
 * 4) when it fills, and exposes it through both the item-level ItemCollection methods and
 * java.util.List. Each mutation bumps a version counter, and ListEnumerator records that counter
 * when created so it can detect changes made during enumeration. Most List methods (add, set,
 * remove, get) are built on the item-level methods addItem, insertItem, removeAt, getItem and
 * setItem. WrappedList redirects almost every operation to an existing java.util.List and keeps
 * its own counter, which getVersion reports to enumerators.
 */
package com.aspose.tasks.private_.collections;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.ArrayHelper;
import com.aspose.tasks.private_.convert.NotSerialized;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.Predicate;
import com.aspose.tasks.private_.convert.RasterImage2;
import com.aspose.tasks.private_.convert.RecordEntry;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.enumeration.EnumeratorBase;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.runtime.ValueBase;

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

@ApiMarker
public class ItemList<T> implements ItemCollection<T>, List<T> {
    /**
     * Backing storage: indices below count hold elements, and slots freed by removals or clear are
     * nulled. Capacity is this array's length.
     */
    private Object[] items;

    /**
     * Number of live elements, always at most items.length.
     */
    private int count;

    /**
     * Incremented by mutating operations; ListEnumerator compares it with its own copy to detect
     * modification.
     */
    private int version;

    /**
     * Shared zero-length array for empty lists; it is never written because the first addItem
     * replaces it via setCapacity with a new array of length 4.
     */
    static Object[] EMPTY_ARRAY = new Object[0];

    public ItemList() {
        this.items = ItemList.EMPTY_ARRAY;
    }

    public ItemList(ItemSequence<T> collection) {
        this((Iterable<T>) collection);
    }

    /**
     * Elements are appended one at a time through addItem, so capacity grows 4, 8, 16 and so on as
     * needed.
     */
    public ItemList(Iterable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException3("collection");
        }
        this.items = ItemList.EMPTY_ARRAY;
        this.appendAll(collection);
    }

    /**
     * Zero is allowed and gives an empty array; the first add then grows it to 4.
     */
    public ItemList(int capacity) {
        if (capacity < 0) {
            throw new ArgumentException2("Parameter name: capacity");
        }
        this.items = new Object[capacity];
    }

    /**
     * The caller's array is copied, so later changes to it do not reach the list; a null array
     * throws NullPointerException at array.length.
     */
    public ItemList(T[] array) {
        this.count = array.length;
        this.items = Arrays.copyOf(array, this.count);
    }

    /**
     * Adopts the given array without copying; getRange passes a freshly filled array, so no other
     * list shares it.
     */
    private ItemList(T[] array, int count) {
        this.items = array;
        this.count = count;
    }

    /**
     * Overridable so that WrappedList can report its own counter to enumerators.
     */
    protected int getVersion() {
        return this.version;
    }

    @Override
    public void addItem(T item) {
        if (this.count == this.items.length) {
            this.ensureCapacity(1);
        }
        this.items[this.count++] = item;
        ++this.version;
    }

    /**
     * New capacity is the largest of twice the current capacity, 4, and count+n. Example: capacity
     * 4 full with n=1 gives 8; capacity 0 with n=1 gives 4; capacity 4, count 4, n=10 gives 14.
     */
    private void ensureCapacity(int n) {
        int num = this.count + n;
        if (num > this.items.length) {
            this.setCapacity(Math.max(Math.max(this.getCapacity() * 2, 4), num));
        }
    }

    /**
     * Requires index >= 0, count >= 0 and index+count <= size. Masking widens the values to long
     * so the sum cannot overflow an int. Example: index 3, count 2 on a 4-element list gives 5 > 4
     * and throws.
     */
    private void checkRange(int index, int count) {
        if (index < 0) {
            throw new ArgumentException2("Parameter name: index");
        }
        if (count < 0) {
            throw new ArgumentException2("Parameter name: count");
        }
        if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (this.count & 0xFFFFFFFFL)) {
            throw new ArgumentOutOfRangeException(
                    "index and count exceed length of list"
            );
        }
    }

    private void appendAll(Iterable<T> collection) {
        for (T item : collection) {
            this.addItem(item);
        }
    }

    /**
     * The collection is first copied into a temporary ItemList, so adding a list to itself
     * iterates a fixed snapshot: a 2-element list becomes 4 elements rather than growing without
     * end.
     */
    public void addRange(Iterable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException3("collection");
        }
        this.appendAll(new ItemList<>(collection));
        ++this.version;
    }

    public void addRange(T[] values) {
        if (values == null) {
            throw new ArgumentNullException3("collection");
        }
        for (Object value : (Object[]) values) {
            this.addItem((T) value);
        }
        ++this.version;
    }

    /**
     * Searches only the first count slots, so the nulls in unused slots are never matched.
     */
    public int searchItem(T value) {
        return ArrayHelper.indexOf(
                this.items, 0, this.count, value);
    }

    @Override
    public void clear() {
        // Nulls the entire backing array, not just the live range, and keeps the current capacity.
        SystemArray.clear8(this.items, 0, this.items.length);
        this.count = 0;
        ++this.version;
    }

    /**
     * The result is allocated with capacity count and written directly into its array before its
     * count is set. It therefore has the same order and size, and its capacity equals its size.
     */
    public <TOutput> ItemList<TOutput> convertAll(
            RecordEntry<T, TOutput> converter) {
        if (converter == null) {
            throw new ArgumentNullException3("converter");
        }
        ItemList<TOutput> list = new ItemList<>(this.count);
        for (int i = 0; i < this.count; ++i) {
            list.items[i] = converter.convert((T) this.items[i]);
        }
        list.count = this.count;
        return list;
    }

    /**
     * Copies count elements to the start of the target, which must be long enough to hold them.
     */
    public void copyTo(T[] array) {
        SystemArray.copy(this.items, 0, array, 0, this.count);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        SystemArray.copy(this.items, 0, array, arrayIndex, this.count);
    }

    /**
     * Returns the first element the predicate accepts, or null when none does; a matching element
     * that is itself null also gives null.
     */
    public T find(Predicate<T> match) {
        checkMatch(match);
        int index = findIndexWhere(0, this.count, match);
        return index != -1 ? (T) this.items[index] : null;
    }

    static <T> void checkMatch(Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException3("match");
        }
    }

    /**
     * Linear scan over [startIndex, startIndex+countToCheck) that returns the first accepted
     * index, or -1.
     */
    private int findIndexWhere(int startIndex, int countToCheck, Predicate<T> match) {
        int endIndex = startIndex + countToCheck;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.test((T) this.items[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The enumerator records the current version, so any later mutation makes its next hasNext or
     * reset throw.
     */
    public ListEnumerator<T> getEnumerator() {
        return new ListEnumerator<>(this);
    }

    /**
     * Returns an independent copy of the range: changes to the result do not affect this list.
     * subList relies on this, so it also yields a copy.
     */
    public ItemList<T> getRange(int index, int count) {
        checkRange(index, count);
        Object[] newArray = new Object[count];
        SystemArray.copy(this.items, index, newArray, 0, count);
        return new ItemList<>((T[]) newArray, count);
    }

    @Override
    public int indexOfItem(T value) {
        return SystemArray.indexOf(this.items, value, 0, this.count);
    }

    /**
     * Positive offset opens a gap of offset slots at index by moving the tail right; the caller
     * must already have ensured capacity. Negative offset closes -offset slots starting at index
     * and nulls the vacated tail. Example: count 5, shift(1,-2) moves index to 3, copies
     * items[3..4] to 1..2, sets count 3 and clears slots 3..4.
     */
    private void shift(int index, int offset) {
        if (offset < 0) {
            index -= offset;
        }
        if (index < this.count) {
            SystemArray.copy(this.items, index, this.items, index + offset, this.count - index);
        }
        this.count += offset;
        if (offset < 0) {
            SystemArray.clear8(this.items, this.count, -offset);
        }
    }

    /**
     * Accepts 0 through count inclusive, so index == count means append. The unsigned comparison
     * also rejects a negative index.
     */
    private void checkInsertIndex(int index) {
        if (index < 0 || (index & 0xFFFFFFFFL) > (this.count & 0xFFFFFFFFL)) {
            throw new ArgumentException2("Parameter name: index");
        }
    }

    /**
     * Grows if full, opens a one-slot gap at index, then writes the item.
     */
    @Override
    public void insertItem(int index, T item) {
        checkInsertIndex(index);
        if (this.count == this.items.length) {
            this.ensureCapacity(1);
        }
        this.shift(index, 1);
        this.items[index] = item;
        ++this.version;
    }

    /**
     * Snapshots the elements first, because shifting would otherwise move the source while it is
     * being copied. Example: [a,b] with index 1 becomes [a,?,?,b] after the shift and then
     * [a,a,b,b]. The version is bumped by the caller insertRange, not here.
     */
    void insertSelf(int index) {
        Object[] array = new Object[this.count];
        copyToTArray((T[]) array, 0);
        ensureCapacity(this.count);
        shift(index, array.length);
        SystemArray.copy(array, 0, this.items, index, array.length);
    }

    /**
     * Self-insertion takes a separate path because insertAll would iterate this list while
     * inserting into it.
     */
    public void insertRange(int index, Iterable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException3("collection");
        }
        checkInsertIndex(index);
        if (collection == this) {
            insertSelf(index);
        } else {
            insertAll(index, collection);
        }
        ++this.version;
    }

    /**
     * Each element goes in at the next index, preserving the collection's order; each insert
     * shifts the whole tail right.
     */
    private void insertAll(int index, Iterable<T> collection) {
        for (T item : collection) {
            insertItem(index++, item);
        }
    }

    /**
     * Searches backward from the last element over all count elements; an empty list returns early
     * since the start index would be -1.
     */
    @Override
    public int lastIndexOf(Object value) {
        if (this.count == 0) {
            return -1;
        }
        return ArrayHelper.lastIndexOf(this.items, value, this.count - 1, this.count);
    }

    /**
     * Removes only the first equal occurrence, and reports whether one was found.
     */
    @Override
    public boolean removeItem(T item) {
        int index = indexOfItem(item);
        if (index != -1) {
            removeAt(index);
        }
        return (index != -1);
    }

    /**
     * Two-pointer compaction. The first loop finds the first match i; if none is found, it returns
     * 0 without bumping the version. Then j scans the rest, moving survivors down to i, and the
     * freed tail is nulled. Example: [a,X,b,X,c] gives i=1; b and c move to slots 1 and 2; count
     * becomes 3 and 2 is returned. The predicate runs once per element.
     */
    public int removeWhere(Predicate<T> match) {
        checkMatch(match);
        int i = 0;
        int j = 0;
        while (i < this.count && !match.test((T) this.items[i])) {
            i++;
        }
        if (i == this.count) {
            return 0;
        }
        this.version++;
        j = i + 1;
        while (j < this.count) {
            if (!match.test((T) this.items[j])) {
                this.items[i++] = this.items[j];
            }
            j++;
        }
        if (j - i > 0) {
            SystemArray.clear8(this.items, i, j - i);
        }
        this.count = i;
        return j - i;
    }

    /**
     * The unsigned comparison rejects both negative indexes and index >= count; shift closes the
     * slot and lowers count by one.
     */
    @Override
    public void removeAt(int index) {
        if (index < 0 || (index & 0xFFFFFFFFL) >= (this.count & 0xFFFFFFFFL)) {
            throw new ArgumentException2("Parameter name: index");
        }
        shift(index, -1);
        SystemArray.clear8(this.items, this.count, 1);
        this.version++;
    }

    /**
     * A zero count is validated but changes nothing and does not bump the version.
     */
    public void removeRange(int index, int count) {
        checkRange(index, count);
        if (count > 0) {
            shift(index, -count);
            SystemArray.clear8(this.items, this.count, count);
            this.version++;
        }
    }

    /**
     * Reverses only the live range, leaving unused slots at the end untouched.
     */
    public void reverse() {
        ArrayHelper.reverse(this.items, 0, this.count);
        this.version++;
    }

    public void reverse(int index, int count) {
        checkRange(index, count);
        ArrayHelper.reverse(this.items, index, count);
        this.version++;
    }

    /**
     * Arrays.sort on an Object range requires mutually Comparable elements, otherwise it throws
     * ClassCastException; the sort is stable.
     */
    public void sortNatural() {
        Arrays.sort(this.items, 0, this.count);
        this.version++;
    }

    /**
     * A null comparator makes Arrays.sort use natural ordering, as in sortNatural.
     */
    @Override
    public void sort(Comparator<? super T> c) {
        Arrays.sort((T[]) this.items, 0, this.count, c);
        this.version++;
    }

    /**
     * The comparison object is adapted to a Comparator by ArrayHelper.ComparisonAdapter before
     * sorting the live range.
     */
    public void sortWith(RasterImage2<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException3("comparison");
        }
        Arrays.sort((T[]) this.items, 0, this.count, new ArrayHelper.ComparisonAdapter(comparison));
        this.version++;
    }

    /**
     * Sorts [index, index+count) after range validation; a null comparer falls back to natural
     * ordering.
     */
    public void sortRange(int index, int count, Comparator<T> comparer) {
        checkRange(index, count);
        Arrays.sort((T[]) this.items, index, index + count, comparer);
        this.version++;
    }

    /**
     * Follows the Collection.toArray contract: a too-small array is replaced by a new one of the
     * same runtime type, while a larger one gets a null written just after the last element.
     */
    @Override
    public <T> T[] toArray(final T[] a) {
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
        return this.items.length;
    }

    /**
     * Rejects only a capacity below the current count. Otherwise the array is copied to exactly
     * the requested length, which may also shrink it.
     */
    public void setCapacity(int value) {
        if ((value & 0xFFFFFFFFL) < (this.count & 0xFFFFFFFFL)) {
            throw new ArgumentException2();
        }
        this.items = Arrays.copyOf(this.items, value);
    }

    @Override
    public int size() {
        return this.count;
    }

    /**
     * The unsigned comparison also catches negatives: -1 masks to 4294967295, which is >= count,
     * so it throws.
     */
    @Override
    public T getItem(int index) {
        if ((index & 0xFFFFFFFFL) >= (this.count & 0xFFFFFFFFL)) {
            throw new ArgumentException2("Parameter name: index");
        }
        return (T) this.items[index];
    }

    /**
     * checkInsertIndex admits index == count, so that case is rejected separately; only existing
     * slots can be overwritten.
     */
    @Override
    public void setItem(int index, T value) {
        this.checkInsertIndex(index);
        if (index == this.count) {
            throw new ArgumentException2("Parameter name: index");
        }
        this.items[index] = value;
        ++this.version;
    }

    /**
     * Only a single-dimensional, zero-based SystemArray is accepted; anything else throws
     * ArgumentOutOfRangeException.
     */
    public void copyToArray(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }
        if (array.getRank() <= 1 && array.getLowerBound(0) == 0) {
            SystemArray.copy(SystemArray.wrapArray(this.items), 0, array, arrayIndex, this.count);
            return;
        }
        throw new ArgumentOutOfRangeException(
                "Array must be zero based and single dimentional\r\nParameter name: array");
    }

    public Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Per-instance lock object returned by getSyncRoot; WrappedList returns itself instead.
     */
    @NotSerialized
    private final Object syncRoot = new Object();

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public boolean contains(Object o) {
        // Because of erasure, the unchecked cast never throws; the object is passed on as is.
        return containsItem((T) o);
    }

    /**
     * Null is found by reference comparison; any other value is compared with the argument's
     * equals against each live element.
     */
    @Override
    public boolean containsItem(T item) {
        int i;
        if (item == null) {
            for (i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        }

        for (i = 0; i < count; i++) {
            if (item.equals(items[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object[] toArray() {
        Object[] newArray = new Object[count];
        System.arraycopy(items, 0, newArray, 0, count);
        return newArray;
    }

    @Override
    public boolean add(T t) {
        // addItem always increments count, so this returns true.
        int oldSize = count;
        addItem(t);
        return oldSize != count;
    }

    @Override
    public boolean remove(Object o) {
        int oldSize = count;
        removeItem((T) o);
        return oldSize != count;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object item : c) {
            if (!contains(item)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // The argument is copied into an ArrayList first, so passing this list itself iterates a
        // snapshot while elements are appended at the end.
        int i = this.size();
        int oldSize = this.size();
        for (T t : new ArrayList<T>(c)) {
            insertItem(i++, t);
        }
        return oldSize != size();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int i = index;
        int oldSize = this.size();
        for (T t : new ArrayList<T>(c)) {
            insertItem(i++, t);
        }
        return oldSize != size();
    }

    /**
     * Repeats remove until it fails, so every occurrence of each element in c is deleted; each
     * call rescans from the start.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        int oldSize = this.size();
        for (Object aC : c) {
            while (remove(aC)) {
            }
        }
        return oldSize != size();
    }

    /**
     * Iterates a toArray snapshot so removals do not disturb the loop. Each snapshot entry not in
     * c removes one equal element, so duplicates are all removed too.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        int oldSize = this.size();
        for (Object myItem : this.toArray()) {
            if (!c.contains(myItem)) {
                remove(myItem);
            }
        }
        return oldSize != size();
    }

    @Override
    public T get(int index) {
        return getItem(index);
    }

    @Override
    public T set(int index, T element) {
        // getItem validates the index and captures the old value before it is overwritten.
        T oldValue = getItem(index);
        setItem(index, element);
        return oldValue;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public T remove(int index) {
        T oldValue = getItem(index);
        removeAt(index);
        return oldValue;
    }

    /**
     * Uses the same equality rules as containsItem but returns the position.
     */
    @Override
    public int indexOf(Object o) {
        int i;
        if (o == null) {
            for (i = 0; i < count; i++) {
                if (items[i] == null) {
                    return i;
                }
            }
            return -1;
        }

        for (i = 0; i < count; i++) {
            if (o.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        return new ListCursor(0);
    }

    /**
     * The index is stored as given; next() throws NoSuchElementException if it is at or past the
     * size.
     */
    @Override
    public ListIterator listIterator(int index) {
        return new ListCursor(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // The result is a copy made by getRange, not a view; toIndex < fromIndex gives a negative
        // count and throws ArgumentException2.
        return getRange(fromIndex, toIndex - fromIndex);
    }

    /**
     * Adds backward movement, replacement and insertion to ItemIterator, sharing its index and
     * lastReturned fields.
     */
    private class ListCursor extends ItemIterator implements ListIterator {
        ListCursor(int i) {
            index = i;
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

        /**
         * Steps index back and records the position in lastReturned, so a following set or remove
         * targets this element.
         */
        @Override
        public Object previous() {
            int i = index - 1;
            if (i < 0) {
                throw new NoSuchElementException();
            }
            Object[] elementData = ItemList.this.items;
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }
            index = i;
            lastReturned = i;
            return elementData[i];
        }

        @Override
        public void set(Object o) {
            // lastReturned is -1 before any next/previous and after add or remove, so set is
            // rejected in those states.
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }
            try {
                ItemList.this.set(lastReturned, (T) o);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Inserts at the cursor and moves past the new element; clearing lastReturned forces a
         * fresh next/previous before set or remove.
         */
        @Override
        public void add(Object o) {
            try {
                int i = index;
                ItemList.this.add(i, (T) o);
                index = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    private class ItemIterator<T> implements Iterator<T> {
        /**
         * Position of the element next() will return.
         */
        int index;
        /**
         * Position of the element last returned, or -1 when none may be removed or replaced.
         */
        int lastReturned = -1;

        @Override
        public boolean hasNext() {
            // Compares directly with the live count, with no version check.
            return index != ItemList.this.count;
        }

        @Override
        public T next() {
            int i = index;
            if (i >= ItemList.this.count)
                throw new NoSuchElementException();
            Object[] elementData = ItemList.this.items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            index = i + 1;
            return (T) elementData[lastReturned = i];
        }

        /**
         * After the removal, index is moved back to the removed slot, so the element that shifted
         * into it is returned by the next call to next().
         */
        @Override
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                ItemList.this.remove(lastReturned);
                index = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Null maps to null; otherwise the result forwards its reads and writes to the given list
     * without copying it.
     */
    public static <T> ItemList<T> wrap(List<T> collection) {
        if (collection == null) return null;
        return new WrappedList<T>(collection);
    }

    /**
     * Returns the same object, since ItemList already implements List.
     */
    public static <T> List<T> unwrap(ItemList<T> list) {
        return list;
    }

    // Operates directly on the wrapped java.util.List instead of the inherited array storage.
    static class WrappedList<T> extends ItemList<T>{

        /**
         * The wrapped list, which the overrides read and write.
         */
        private final List<T> items3;
        /**
         * Mutation counter reported by getVersion instead of the inherited version field.
         */
        private int version2;

        public WrappedList(){
            this.items3 = new ArrayList<T>();
        }

        /**
         * The inherited array is sized exactly to the collection, so the non-virtual super.addItem
         * never grows it; growing would reach the overridden setCapacity before items3 is
         * assigned. items3 then refers to the caller's list itself, so changes through either are
         * shared.
         */
        public WrappedList(List<T> collection) {
            super(collection.size());

            for(T value : collection){
                super.addItem(value);
            }

            this.items3 = collection;
        }

        /**
         * Lets ListEnumerator detect changes made through the wrapper's overrides.
         */
        @Override
        protected int getVersion() {
            return this.version2;
        }

        /**
         * The snapshot copy, as in the base class, keeps self-addition finite; appendAll here
         * routes each element through the overridden addItem into items3.
         */
        @Override
        public void addRange(Iterable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException3("collection");
            }
            this.appendAll(new ItemList<>(collection));
            ++this.version2;
        }

        @Override
        public void addRange(T[] values) {
            if (values == null) {
                throw new ArgumentNullException3("collection");
            }
            for (Object value : (Object[]) values) {
                this.addItem((T) value);
            }
            ++this.version2;
        }

        /**
         * Converts the wrapped list to an array on each call before searching it.
         */
        @Override
        public int searchItem(T value) {
            return ArrayHelper.indexOf(
                    this.items3.toArray(), 0, this.items3.size(), value);
        }

        /**
         * Same rules as the base checkRange, but measured against the wrapped list's size.
         */
        private void checkRange(int index, int count) {
            if (index < 0) {
                throw new ArgumentException2("Parameter name: index");
            }
            if (count < 0) {
                throw new ArgumentException2("Parameter name: count");
            }
            if ((index & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) > (items3.size() & 0xFFFFFFFFL)) {
                throw new ArgumentOutOfRangeException(
                        "index and count exceed length of list"
                );
            }
        }

        /**
         * Reads through the overridden getItem, which uses items3.get, and fills the result's
         * array directly before setting its count.
         */
        @Override
        public <TOutput> ItemList<TOutput> convertAll(RecordEntry<T, TOutput> converter) {
            if (converter == null) {
                throw new ArgumentNullException3("converter");
            }

            final int size = items3.size();
            ItemList<TOutput> list = new ItemList<TOutput>(size);
            for (int i = 0; i < size; ++i) {
                list.items[i] = converter.convert(getItem(i));
            }
            list.count = size;
            return list;
        }

        @Override
        public void copyTo(T[] array) {
            SystemArray.copy(items3.toArray(), 0, array, 0, items3.size());
        }

        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            SystemArray.copy(items3.toArray(), 0, array, arrayIndex, items3.size());
        }

        /**
         * Same linear scan as the base version, reading elements with items3.get.
         */
        private int findIndexWhere(int startIndex, int countToCheck, Predicate<T> match) {
            int endIndex = startIndex + countToCheck;
            for (int i = startIndex; i < endIndex; i++) {
                if (match.test(items3.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        static <T> void checkMatch2(Predicate<T> match) {
            if (match == null) {
                throw new ArgumentNullException3("match");
            }
        }

        /**
         * Returns the first accepted element of the wrapped list, or null.
         */
        @Override
        public T find(Predicate<T> match) {
            checkMatch2(match);
            int index = findIndexWhere(0, items3.size(), match);
            return index != -1 ? items3.get(index) : null;
        }

        /**
         * Allows positions 0 through size inclusive, measured on the wrapped list.
         */
        private void checkInsertIndex(int n) {
            if (n < 0 || (n & 0xFFFFFFFFL) > (items3.size() & 0xFFFFFFFFL)) {
                throw new ArgumentException2("Parameter name: index");
            }
        }

        /**
         * The enumerator calls size() and getItem(), which the overrides route to items3, and
         * checks version2 through getVersion.
         */
        @Override
        public ListEnumerator<T> getEnumerator() {
            return new ListEnumerator<T>(this);
        }

        /**
         * Returns a plain, array-backed ItemList copy rather than another wrapper.
         */
        @Override
        public ItemList<T> getRange(int index, int count) {
            checkRange(index, count);
            Object[] newArray = new Object[count];
            SystemArray.copy(items3.toArray(), index, newArray, 0, count);
            return new ItemList<T>((T[]) newArray, count);
        }

        /**
         * Uses the wrapped list's indexOf, so equality follows that list's rules.
         */
        @Override
        public int indexOfItem(T value) {
            return items3.indexOf(value);
        }

        @Override
        public int lastIndexOf(Object value) {
            if (items3.size() == 0) {
                return -1;
            }
            return ArrayHelper.lastIndexOf(items3.toArray(), value, items3.size() - 1, items3.size());
        }

        /**
         * Calls the overridden removeAt, so removal happens in items3 and bumps version2.
         */
        @Override
        public boolean removeItem(T item) {
            int index = indexOfItem(item);
            if (index != -1) {
                removeAt(index);
            }
            return (index != -1);
        }

        @Override
        public <T1> T1[] toArray(T1[] a) {
            return items3.toArray(a);
        }

        @Override
        public int getCapacity() {
            return this.items3.size();
        }

        /**
         * Capacity here is the size of the wrapped list. setCapacity leaves the contents alone
         * and only reserves room when the wrapped list is an ArrayList.
         */
        @Override
        public void setCapacity(int value) {
            if ((value & 0xFFFFFFFFL) < (this.items3.size() & 0xFFFFFFFFL)) {
                throw new ArgumentException2();
            }
            if (items3 instanceof ArrayList)
                ((ArrayList<T>) items3).ensureCapacity(value);
        }

        @Override
        public int size() {
            return this.items3.size();
        }

        /**
         * Delegates to List.get, so an out-of-range index raises that list's exception rather than
         * ArgumentException2.
         */
        @Override
        public T getItem(int index) {
            return items3.get(index);
        }

        @Override
        public void copyToArray(SystemArray array, int arrayIndex) {
            if (array == null) {
                throw new ArgumentNullException3("array");
            }
            if (array.getRank() <= 1 && array.getLowerBound(0) == 0) {
                SystemArray.copy(SystemArray.wrapArray(items3.toArray()), 0, array, arrayIndex, items3.size());
                return;
            }
            throw new ArgumentOutOfRangeException(
                    "Array must be zero based and single dimentional\r\nParameter name: array");
        }

        /**
         * The wrapper itself serves as the lock object.
         */
        @Override
        public Object getSyncRoot() {
            return this;
        }

        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        /**
         * Walks the list by index through get(i), which reads items3, comparing with the
         * argument's equals or, for null, by reference.
         */
        @Override
        public boolean contains(Object o) {
            int i;
            int size = items3.size();
            if (o == null) {
                for (i = 0; i < size; i++) {
                    if (get(i) == null) {
                        return true;
                    }
                }
                return false;
            }

            for (i = 0; i < size; i++) {
                if (o.equals(get(i))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean containsItem(T item) {
            int i;
            int size = items3.size();
            if (item == null) {
                for (i = 0; i < size; i++) {
                    if (items3.get(i) == null) {
                        return true;
                    }
                }
                return false;
            }

            for (i = 0; i < size; i++) {
                if (item.equals(items3.get(i))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Object[] toArray() {
            return items3.toArray();
        }

        @Override
        public boolean add(T t) {
            // The counter is bumped before delegating, so it changes even if the wrapped list
            // reports no change.
            ++version2;
            return items3.add(t);
        }

        @Override
        public boolean remove(Object o) {
            version2++;
            return items3.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return items3.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            version2++;
            return items3.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            version2++;
            return items3.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            version2++;
            return items3.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            version2++;
            return items3.retainAll(c);
        }

        @Override
        public T get(int index) {
            return items3.get(index);
        }

        @Override
        public T set(int index, T element) {
            ++version2;
            return items3.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            ++version2;
            items3.add(index, element);
        }

        @Override
        public T remove(int index) {
            ++version2;
            return items3.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return items3.indexOf(o);
        }

        @Override
        public ListIterator listIterator() {
            return items3.listIterator();
        }

        @Override
        public ListIterator listIterator(int index) {
            return items3.listIterator(index);
        }

        /**
         * Unlike the base class, this returns the wrapped list's own view, so changes through it
         * reach items3.
         */
        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            return items3.subList(fromIndex, toIndex);
        }

        @Override
        public void addItem(T item) {
            items3.add(item);
            ++version2;
        }

        @Override
        public void clear() {
            items3.clear();
            ++version2;
        }

        @Override
        public void insertItem(int index, T item) {
            items3.add(index, item);
            ++version2;
        }

        /**
         * Self-insertion first copies the elements, because iterating this list while adding to it
         * would also visit the new elements. Example: [a,b] at index 1 gives [a,a,b,b]. Other
         * collections are inserted in their own order at successive positions.
         */
        @Override
        public void insertRange(int index, Iterable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException3("collection");
            }
            if (index < 0 || (index & 0xFFFFFFFFL) > (items3.size() & 0xFFFFFFFFL)) {
                throw new ArgumentException2("Parameter name: index");
            }
            int i = index;
            if (collection == this) {
                Object[] itemsInsert = new Object[size()];
                copyTo((T[])itemsInsert);
                for(Object item : itemsInsert){
                    items3.add(i++, (T)item);
                }
            } else {
                for (T item : collection) {
                    items3.add(i++, item);
                }
            }

            ++this.version2;
        }

        /**
         * Same compaction as the base version, using set on items3; the surplus is then removed
         * one element at a time from the end. Example: [a,X,b,X,c] becomes [a,b,c] and returns 2.
         */
        @Override
        public int removeWhere(Predicate<T> match) {
            checkMatch2(match);
            int i = 0;
            int j = 0;
            final int size = items3.size();
            while (i < size && !match.test(items3.get(i))) {
                i++;
            }
            if (i == size) {
                return 0;
            }
            this.version2++;
            j = i + 1;
            while (j < size) {
                if (!match.test(items3.get(j))) {
                    items3.set(i++, items3.get(j));
                }
                j++;
            }
            if (j - i > 0) {
                for(int k=0;k<j-i;k++)
                    items3.remove(items3.size()-1);
            }
            return j - i;
        }

        /**
         * Validates against the wrapped size so a bad index throws ArgumentException2 before
         * List.remove is reached.
         */
        @Override
        public void removeAt(int index) {
            if (index < 0 || (index & 0xFFFFFFFFL) >= (items3.size() & 0xFFFFFFFFL)) {
                throw new ArgumentException2("Parameter name: index");
            }
            items3.remove(index);
            this.version2++;
        }

        /**
         * Removes at the same index count times, since each removal shifts later elements left.
         * Example: index 1, count 2 on [a,b,c,d] gives [a,d].
         */
        @Override
        public void removeRange(int index, int count) {
            checkRange(index, count);
            if (count > 0) {
                for(int k=0;k<count;k++)
                    items3.remove(index);
                this.version2++;
            }
        }

        @Override
        public void reverse() {
            reverse(0, size());
        }

        /**
         * Swaps pairs from both ends toward the middle. Example: [a,b,c,d,e] with index 1, count 3
         * swaps positions 1 and 3, giving [a,d,c,b,e]. A count of 0 swaps nothing but still bumps
         * version2.
         */
        @Override
        public void reverse(int index, int count) {
            checkRange(index, count);
            int i = index;
            int j = i + count - 1;
            while (i < j) {
                final Object temp = items3.get(i);
                items3.set(i, items3.get(j));
                items3.set(j, (T)temp);

                i++;
                j--;
            }
            this.version2++;
        }

        @Override
        public void sortNatural() {
            // A null comparator makes Collections.sort use natural ordering.
            Collections.sort(items3, null);
            version2++;
        }

        @Override
        public void sort(Comparator<? super T> c) {
            Collections.sort(items3, c);
            this.version2++;
        }

        @Override
        public void sortWith(final RasterImage2<T> comparison) {
            if (comparison == null) {
                throw new ArgumentNullException3("comparison");
            }
            // Adapts the comparison object to a java.util.Comparator for Collections.sort.
            Collections.sort(items3, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return comparison.compare(o1, o2);
                }
            });
            this.version2++;
        }

        @Override
        public void sortRange(int index, int count, Comparator<T> comparer) {
            checkRange(index, count);
            // Sorting the subList view reorders items3 directly; the loop then writes each sorted
            // element back to its own position.
            List<T> t = items3.subList(index, index + count);
            Collections.sort(t, comparer);
            for(int i=0;i<count;i++)
                items3.set(index + i, t.get(i));
            this.version2++;
        }

        /**
         * As in the base class, index == size is rejected so only existing elements are replaced.
         */
        @Override
        public void setItem(int index, T value) {
            checkInsertIndex(index);
            if (index == items3.size()) {
                throw new ArgumentException2("Parameter name: index");
            }
            items3.set(index, value);
            ++this.version2;
        }

        /**
         * Routes each element through the overridden addItem, so it reaches items3.
         */
        private void appendAll(Iterable<T> collection) {
            for (T item : collection) {
                this.addItem(item);
            }
        }

        @Override
        public ResettableIterator getTypedEnumerator() {
            return getEnumerator();
        }

        @Override
        public EnumeratorBase getEnumeratorBase() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * The typed, base and Java iterators are all ListEnumerator instances, so a for-each loop over
     * an ItemList checks the version on each hasNext.
     */
    @Override
    public ResettableIterator getTypedEnumerator() {
        return getEnumerator();
    }

    @Override
    public EnumeratorBase getEnumeratorBase() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Cursor over an ItemList driven by hasNext, which loads the element that next() later
     * returns. It keeps the list, the version seen at creation, the count of elements loaded so
     * far, and the last loaded element.
     */
    @ApiMarker
    public static class ListEnumerator<T> extends ValueBase implements ResettableIterator<T> {
        private ItemList<T> list;
        private int version;
        private int index;
        private T current;

        /**
         * Starts on an empty list; copy() uses this and then overwrites every field.
         */
        public ListEnumerator(){
            this.list = new ItemList<T>();
        }

        /**
         * The version is recorded here, so later changes to the list make hasNext and reset throw.
         */
        ListEnumerator(ItemList<T> sequence) {
            this();

            this.list = sequence;
            this.version = sequence.getVersion();
        }

        /**
         * Nothing to release.
         */
        @Override
        public void dispose() {

        }

        /**
         * getVersion is virtual, so a WrappedList's own counter is the one compared.
         */
        private void checkVersion() {
            if (version != list.getVersion()) {
                throw new ArgumentNullException2("Collection was modified; enumeration operation may not execute.");
            }
        }

        /**
         * Each call advances the cursor and loads the next element into current, while next() only
         * returns that stored value. Calling hasNext() twice in a row therefore skips an element,
         * and next() before any hasNext() throws. Example: for [a, b] the sequence is
         * hasNext() true, next() a, hasNext() true, next() b, hasNext() false.
         */
        @Override
        public boolean hasNext() {
            checkVersion();
            if (this.index < 0) {
                return false;
            }
            if (this.index < this.list.size()) {
                this.current = this.list.getItem(this.index++);
                return true;
            }
            // Past the end the current element falls back to the default value of its type.
            if (this.current != null) {
                this.current = (T) ColorRounding.defaultOf(this.current.getClass());
            }
            return false;
        }

        /**
         * Rewinds to the start but keeps both the old version snapshot and the last loaded
         * element.
         */
        @Override
        public void reset() {
            checkVersion();
            this.index = 0;
        }

        /**
         * Throws when no hasNext has loaded an element yet (index 0) or when index exceeds size;
         * otherwise returns the loaded value without advancing.
         */
        @Override
        public T next() {
            if (this.index <= 0 || this.index >= this.list.size() + 1) {
                throw new ArgumentNullException2("Enumeration has either not started or has already finished.");
            }
            return this.current;
        }

        /**
         * Removal through the enumerator is rejected.
         */
        @Override
        public void remove() {
            throw new NotSupportedException2();
        }

        /**
         * The target shares the same list and takes over position, version and current element,
         * then moves independently.
         */
        public void copyStateTo(ListEnumerator<T> other) {
            other.list = this.list;
            other.index = this.index;
            other.version = this.version;
            other.current = this.current;
        }

        public ListEnumerator<T> copy() {
            ListEnumerator<T> other = new ListEnumerator<>();
            this.copyStateTo(other);
            return other;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two enumerators are equal when they refer to the same list state, position, version
         * snapshot and current element.
         */
        private boolean statesEqual(ListEnumerator<?> other) {
            return (ObjectUtils.areEqual(other.list, this.list))
                    && (other.index == this.index)
                    && (other.version == this.version)
                    && (ObjectUtils.areEqual(other.current, this.current));
        }

        @Override
        public boolean equals(Object obj) {
            // The assert runs only when assertions are enabled; otherwise a null argument falls
            // through to the check below and gives false.
            assert obj != null;
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ListEnumerator<?>)) {
                return false;
            }
            return statesEqual((ListEnumerator<?>)obj);
        }

        /**
         * Combines the same four fields used by statesEqual with the usual multiplier 31, so equal
         * enumerators hash alike.
         */
        @Override
        public int hashCode() {
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        /**
         * Same result as clone(): a new enumerator with the same state.
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }
}
