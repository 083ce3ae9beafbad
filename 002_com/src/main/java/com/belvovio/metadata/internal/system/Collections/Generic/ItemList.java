/*
 * Keeps a growable list of elements in an Object array whose first count slots hold the elements
 * in order, growing to double the capacity (at least 4) when an add or insert needs room. Most
 * mutating methods bump a version counter; ListEnumerator captures it at creation and rechecks it,
 * so changing the list mid-enumeration throws, while the ListCursor and IndexIterator cursors read
 * the array directly by index without that check. The java.util.List and Collection methods are
 * built on the indexed core (get_Item, set_Item, insertItem, removeAt), so bounds checks and
 * version updates come from there. Removals shift the tail left with shiftItems and null out the
 * slots freed past count.
 */
package com.belvovio.metadata.internal.system.Collections.Generic;

import com.belvovio.metadata.internal.core.api.system.Collections.ObjectEnumerator;
import com.belvovio.metadata.internal.core.api.system.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.metadata.internal.core.api.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.system.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.api.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.system.internal.support.ChartRendererBase;
import com.belvovio.metadata.internal.core.api.system.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.core.api.system.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.core.api.system.ms.System.Comparison;
import com.belvovio.metadata.internal.core.api.system.ms.System.Converter;
import com.belvovio.metadata.internal.core.api.system.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.api.system.ms.System.Predicate;
import com.belvovio.metadata.internal.core.api.system.ms.System.SystemArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

@ArrayMarker
public class ItemList<T> implements Collection2<T>, List<T> {
    /**
     * Backing store: slots 0 to count-1 hold the elements, slots past count are kept null by the
     * removal paths, and its length is the capacity getCapacity reports.
     */
    private Object[] items;
    private int count;
    /**
     * ListEnumerator compares this with the value it captured to detect changes; setCapacity and
     * trimExcess leave it unchanged because they keep the same elements.
     */
    private int version;
    /**
     * Only handed out by getSyncRoot; nothing in this class locks on it, so code sharing a list
     * across threads must synchronize on it itself.
     */
    private final Object syncRoot = new Object();

    /**
     * Zero-length start array for lists built without a capacity; the first addItem or insertItem
     * sees count == items.length, so ensureCapacity replaces it before anything is written.
     */
    static Object[] emptyArray = new Object[0];

    public ItemList() {
        items = emptyArray;
    }

    public ItemList(Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        items = emptyArray;
        // Adds in enumeration order through addItem, so capacity grows 4, 8, 16 and so on as
        // needed.
        addAllItems(collection);
    }

    public ItemList(int capacity) {
        // Zero is allowed and gives a zero-length array that grows to 4 on the first add.
        if (capacity < 0) {
            throw new ArgumentException2("Parameter name: capacity");
        }
        items = new Object[capacity];
    }

    /**
     * Adopts the given array as the backing store; getRange uses it to hand over the array it just
     * filled, so size must not exceed items.length.
     */
    private ItemList(T[] items, int size) {
        this.items = items;
        this.count = size;
    }

    protected int getVersion() {
        return version;
    }

    @Override
    public void addItem(T item) {
        // Growth happens only when the array is full; otherwise the next free slot is at index
        // count.
        if (count == items.length) {
            ensureCapacity(1);
        }
        items[count++] = item;
        version++;
    }

    /**
     * Ensures that the array has the required capacity.
     *
     * @param minimum The number of additional elements needed.
     */
    private void ensureCapacity(int minimum) {
        int required = count + minimum;
        if (required > items.length) {
            // Example: capacity 4 and count 4 with minimum 1 gives required 5 and new capacity
            // max(8, 4) = 8; capacity 0 jumps to 4; for bulk requests the required size can win,
            // e.g. capacity 8, count 5, minimum 5 gives max(16, 10) = 16.
            int capacity = Math.max(getCapacity() * 2, 4);
            setCapacity(Math.max(capacity, required));
        }
    }

    /**
     * Verifies that the range lies within the list.
     *
     * @param index The start of the range.
     * @param length The number of elements in the range.
     */
    private void checkRange(int index, int length) {
        if (index < 0) {
            throw new ArgumentException2("Parameter name: index");
        }
        if (length < 0) {
            throw new ArgumentException2("Parameter name: count");
        }

        // Both values are already known to be non-negative, so the masks only widen them to long;
        // summing in long keeps index + length from wrapping, e.g. index Integer.MAX_VALUE and
        // length 1 sum to 2147483648, which exceeds count and throws.
        if ((index & 0xFFFFFFFFL) + (length & 0xFFFFFFFFL) > (count & 0xFFFFFFFFL)) {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    private void addAllItems(Enumerable<T> collection) {
        for (T t : collection) {
            addItem(t);
        }
    }

    public void appendCollection(Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        // The source is read completely into a temporary list before this list changes, so the
        // loop below never enumerates something that is growing.
        ItemList<T> source = new ItemList<T>(collection);
        addAllItems(source);
        version++;
    }

    public void addRange(T[] collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        // Each element goes through addItem, so null entries are stored as they are and capacity
        // grows as needed.
        for (T item : collection) {
            addItem(item);
        }
        version++;
    }

    public ReadOnlyCollection<T> asReadOnly() {
        return new ReadOnlyCollection<T>(this);
    }

    public int binarySearch(T item) {
        // Binary search gives a meaningful index only when the first count elements are sorted in
        // the order the helper compares by.
        return ArrayHelper.binarySearch(items, 0, count, item);
    }

    @Override
    public void clear() {
        // Nulls the whole backing array so dropped elements are released; the capacity itself is
        // kept.
        SystemArray.clearObjects(items, 0, items.length);
        count = 0;
        version++;
    }

    public <TOutput> ItemList<TOutput> convertAll(Converter<T, TOutput> converter) {
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }

        // The destination is created with capacity count, so its slots are written directly and
        // its count is set afterward without any growth.
        ItemList<TOutput> destination = new ItemList<TOutput>(count);
        for (int i = 0; i < count; i++) {
            destination.items[i] = converter.convert((T) items[i]);
        }
        destination.count = count;
        return destination;
    }

    public void copyTo(T[] array) {
        SystemArray.copyObjects(items, 0, array, 0, count);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        SystemArray.copyObjects(items, 0, array, arrayIndex, count);
    }

    public void copyTo(int index, T[] array, int arrayIndex, int length) {
        // Only the source range is validated here; the destination range is left to
        // SystemArray.copyObjects.
        checkRange(index, length);
        SystemArray.copyObjects(items, index, array, arrayIndex, length);
    }

    public T find(Predicate<T> match) {
        checkPredicate(match);
        int index = findIndexInRange(0, count, match);
        // A null result means either no match or a matching null element; findIndex tells them
        // apart.
        return index != -1 ? (T) items[index] : null;
    }

    static <T> void checkPredicate(Predicate<T> match) {
        if (match == null) {
            throw new ArgumentNullException("match");
        }
    }

    public ItemList<T> findAll(Predicate<T> match) {
        checkPredicate(match);
        return collectMatches(match);
    }

    /**
     * Builds a new list in the original order, calling the predicate once per element.
     */
    private ItemList<T> collectMatches(Predicate<T> match) {
        ItemList<T> results = new ItemList<T>();
        for (int i = 0; i < count; i++) {
            if (match.invoke((T) items[i])) {
                results.addItem((T) items[i]);
            }
        }
        return results;
    }

    public int findIndex(Predicate<T> match) {
        checkPredicate(match);
        return findIndexInRange(0, count, match);
    }

    /**
     * No bounds check; every caller passes 0 and count, so only live slots are tested.
     */
    private int findIndexInRange(int startIndex, int length, Predicate<T> match) {
        int endIndex = startIndex + length;
        for (int i = startIndex; i < endIndex; i++) {
            if (match.invoke((T) items[i])) {
                return i;
            }
        }
        return -1;
    }

    public ListEnumerator<T> getEnumerator() {
        return new ListEnumerator<T>(this);
    }

    public ItemList<T> getRange(int index, int length) {
        checkRange(index, length);
        // The slice is copied into a fresh array of exactly length elements, so the returned list
        // is independent of this one and its capacity equals length.
        Object[] range = new Object[length];
        SystemArray.copyObjects(items, index, range, 0, length);
        return new ItemList<T>((T[]) range, length);
    }

    @Override
    public int indexOfItem(T item) {
        return SystemArray.indexOfObjectRange(items, item, 0, count);
    }



    public int indexOf(T item, int index) {
        // index may equal count, which searches a zero-length range.
        checkIndex(index);
        return SystemArray.indexOfObjectRange(items, item, index, count - index);
    }

    // Moves the tail starting at index by delta positions and adjusts the count.
    private void shiftItems(int index, int delta) {
        // For a removal the copy starts after the removed block: with count 5, shiftItems(1, -2)
        // sets index to 3, copies items[3..5) to position 1, sets count to 3 and nulls
        // items[3..5); a positive delta needs capacity for count + delta, which callers ensure
        // first.
        if (delta < 0) {
            index -= delta;
        }
        if (index < count) {
            SystemArray.copyObjects(items, index, items, index + delta, count - index);
        }
        count += delta;
        if (delta < 0) {
            SystemArray.clearObjects(items, count, -delta);
        }
    }

    private void checkIndex(int index) {
        // Allows index == count, the position just past the end, so insertion can append.
        if (index < 0 || (index & 0xFFFFFFFFL) > (count & 0xFFFFFFFFL)) {
            throw new ArgumentException2("Parameter name: index");
        }
    }

    @Override
    public void insertItem(int index, T item) {
        checkIndex(index);
        // Room for one more is secured before shiftItems moves the tail up by one.
        if (count == items.length) {
            ensureCapacity(1);
        }
        shiftItems(index, 1);
        items[index] = item;
        version++;
    }

    /**
     * Inserts a snapshot of the whole list at index: [a, b, c] with index 1 shifts to [a, _, _, _,
     * b, c] and fills to [a, a, b, c, b, c]; insertRange bumps the version afterward.
     */
    void insertCopyOf(int index) {
        Object[] copy = new Object[count];
        copyToTArray((T[]) copy, 0);
        ensureCapacity(copy.length);
        shiftItems(index, copy.length);
        SystemArray.copyObjects(copy, 0, items, index, copy.length);
    }

    public void insertRange(int index, Enumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        checkIndex(index);
        // Inserting this list into itself element by element would grow it while it is being
        // enumerated, so a snapshot is inserted instead.
        if (collection == this) {
            insertCopyOf(index);
        } else {
            insertEach(index, collection);
        }
        version++;
    }

    private void insertEach(int index, Enumerable<T> collection) {
        for (T item : collection) {
            // Advancing index after each insert keeps the source order.
            insertItem(index++, item);
        }
    }

    @Override
    public int lastIndexOf(Object item) {
        // Without this check an empty list would pass -1 as the start index.
        if (count == 0) {
            return -1;
        }
        return ArrayHelper.lastIndexOf(items, item, count - 1, count);
    }

    @Override
    public boolean removeItem(T item) {
        // Only the first equal element is removed.
        int index = indexOfItem(item);
        if (index != -1) {
            removeAt(index);
        }
        return index != -1;
    }

    public int removeWhere(Predicate<T> match) {
        checkPredicate(match);
        int freeIndex = 0;
        int current = 0;
        // Finds the first element to drop; if none matches the list and its version stay
        // unchanged.
        while (freeIndex < count && !match.invoke((T) items[freeIndex])) {
            freeIndex++;
        }

        if (freeIndex == count) {
            return 0;
        }
        version++;

        // Compacts kept elements toward the front: for [1, 2, 3, 4] removing even values,
        // freeIndex stops at 1, 3 moves to slot 1, 4 is skipped, slots 2 and 3 are nulled, count
        // becomes 2 and 2 is returned.
        current = freeIndex + 1;
        while (current < count) {
            if (!match.invoke((T) items[current])) {
                items[freeIndex++] = items[current];
            }
            current++;
        }

        if (current - freeIndex > 0) {
            SystemArray.clearObjects(items, freeIndex, current - freeIndex);
        }
        count = freeIndex;
        return current - freeIndex;
    }



    @Override
    public void removeAt(int index) {
        // The unsigned comparison also rejects negative indexes, since -1 becomes 4294967295.
        if (index >= 0 && (index & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL)) {
            shiftItems(index, -1);
            SystemArray.clearObjects(items, count, 1);
            version++;
        } else {
            throw new ArgumentException2("Parameter name: index");
        }
    }

    public void removeRange(int index, int length) {
        checkRange(index, length);
        // A zero-length range changes nothing, not even the version.
        if (length > 0) {
            shiftItems(index, -length);
            SystemArray.clearObjects(items, count, length);
            version++;
        }
    }

    public void reverse() {
        ArrayHelper.reverse(items, 0, count);
        version++;
    }

    public void reverse(int index, int length) {
        checkRange(index, length);
        ArrayHelper.reverse(items, index, length);
        version++;
    }

    public void sort() {
        // Uses natural ordering, so the elements must be mutually comparable or the sort throws.
        Arrays.sort(items, 0, count);
        version++;
    }

    @Override
    public void sort(Comparator<? super T> comparer) {

        // Per Arrays.sort, a null comparator falls back to natural ordering.
        Arrays.sort((T[]) items, 0, count, comparer);
        version++;
    }

    public void sortWith(Comparison<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        // The adapter turns the Comparison into a Comparator so the same sort can be used.
        Arrays.sort((T[]) items, 0, count, new ArrayHelper.ComparisonAdapter<T>(comparison));
        version++;
    }


    @Override
    public <T> T[] toArray(T[] array) {
        // The method's own T shadows the class parameter, so the result takes the argument's array
        // type.
        if (array.length < count){
            // Allocate a new array of the argument's runtime type holding the contents
            return (T[])Arrays.copyOf((Object[])items, count, array.getClass());
        }
        System.arraycopy((Object[])items, 0, array, 0, count);
        if (array.length > count){
            // Per the List contract, the slot after the last element is nulled when the array has
            // room.
            array[count] = null;
        }

        return array;
    }

    public void trimExcess() {
        // Shrinks the backing array to exactly count slots.
        setCapacity(count);
    }

    public int getCapacity() {
        return items.length;
    }

    public void setCapacity(int value) {
        // A capacity below count would lose elements, so it throws; equal is allowed, and a larger
        // value pads the copy with nulls.
        if ((value & 0xFFFFFFFFL) < (count & 0xFFFFFFFFL)) {
            throw new ArgumentException2();
        }
        items = Arrays.copyOf(items, value);
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public T get_Item(int index) {
        // Negative indexes fail here too, since as unsigned values they exceed any count.
        if ((index & 0xFFFFFFFFL) >= (count & 0xFFFFFFFFL)) {
            throw new ArgumentException2("Parameter name: index");
        }

        return (T) items[index];
    }

    @Override
    public void set_Item(int index, T value) {
        checkIndex(index);

        // checkIndex accepts count for insertion, but setting needs an existing element, so valid
        // indexes are 0 to count-1.
        if (index == count) {
            throw new ArgumentException2("Parameter name: index");
        }

        items[index] = value;
        version++;
    }

    public void copyToArray(SystemArray array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // Only a single-dimensional array with lower bound 0 is accepted.
        if (array.getRank() > 1 || array.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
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
    public boolean contains(Object obj) {
        // Null is matched by identity, since equals cannot be called on it.
        if (obj == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (obj.equals(items[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsItem(T t) {
        if (t == null) {
            for (int i = 0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (t.equals(items[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object[] toArray() {
            // The result has exactly count slots.
            Object[] r = new Object[count];
            System.arraycopy(items, 0, r, 0, count);
            return r;
    }


    @Override
    public boolean add(T t) {
         // addItem always grows count by one, so this returns true.
         int prevSize = count;
         addItem(t);
         return (prevSize != count);
    }

    @Override
    public boolean remove(Object obj) {
        int prevSize = count;
        // The cast is unchecked; the first equal element is removed and the result reports whether
        // the size dropped.
        removeItem((T)obj);

        return (prevSize != count);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        // An empty collection yields true.
        for (Object obj : c) {
            if(!contains(obj))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
            int index = size();
            int prevSize = this.size();
            // Copying c into an ArrayList first means passing this list adds a snapshot of its
            // current contents; inserting at the growing end index appends in order.
            Iterator<? extends T> iter = new ArrayList<T>(c).iterator();
            while (iter.hasNext())
            {
                insertItem(index++, (T) iter.next());
            }

            int curSize = this.size();

            if (prevSize != curSize) {  return true; }

            return false;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        int pos = index;
        int prevSize = size();
        Iterator<? extends T> iter = new ArrayList<T>(c).iterator();
        while (iter.hasNext())
        {
            // Consecutive positions keep c's order; each insert validates its index through
            // checkIndex.
            insertItem(pos++, (T)iter.next());
        }
        int curSize = this.size();
        if (prevSize != curSize) { return true; }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
            int prevSize = size();
            Iterator iter = c.iterator();
            while (iter.hasNext())
            {
                // Each element of c removes every equal entry.
                Object o = iter.next();
                // remove takes out one occurrence per call, so looping until it fails removes
                // every duplicate.
                while (remove(o)) {
                }
            }
            int curSize = size();
            if (prevSize != curSize) { return true;}
            return false;
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        int previousSize = size();
        // Iterates a snapshot so removing from the live list is safe; each duplicate appears in
        // the snapshot, so every copy not in c is removed.
        for (Object o : this.toArray()) {
            if (!c.contains(o))
                remove(o);
        }
        return previousSize != size();
    }

    @Override
    public T get(int index) {
        return get_Item(index);
    }

    @Override
    public T set(int index, T element) {
         // get_Item validates the index and fetches the old value before set_Item overwrites it.
         T prevVal = get_Item(index);
         set_Item(index, element);
        return prevVal;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    @Override
    public T remove(int index) {
        // The element is read before removeAt shifts the tail over it.
        T element = get_Item(index);
        removeAt(index);
        return element;
    }

    @Override
    public int indexOf(Object o) {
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



    @Override
    public ListIterator listIterator() {
        return new ListCursor(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        // The index is not checked here; next throws NoSuchElementException once position reaches
        // size.
        return new ListCursor(index);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        // Returns a copy built by getRange, so changes to it do not reach this list.
        return getRange(fromIndex, toIndex - fromIndex);
    }

    public static <T> List<T> asList(ItemList<T> list) {
        return list;
    }

    @Override
    public Enumerator<T> enumerate() {
        return getEnumerator();
    }

    @Override
    public ObjectEnumerator enumerateUntyped() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        // With ListEnumerator, hasNext does the advancing and next only returns the fetched
        // element, so each next needs exactly one hasNext before it.
        return getEnumerator();
    }
    /**
     * Adds backward movement plus set and add to the forward cursor; position is the index next
     * returns.
     */
    private class ListCursor extends IndexIterator<T> implements ListIterator<T> {
        ListCursor(int index) {
            super();
            position = index;
        }

        @Override
        public boolean hasPrevious() {
            return position != 0;
        }

        @Override
        public int nextIndex() {
            return position;
        }

        @Override
        public int previousIndex() {
            return position - 1;
        }

        @Override
        public T previous() {

            // Moves the cursor back one and records that slot, so set and remove apply to the
            // element just returned.
            int i = position - 1;
            if (i < 0) {
                throw new NoSuchElementException();
            }
            Object[] elementData = items;
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }

            position = i;
            lastReturned = i;
            return (T) elementData[lastReturned = i];
        }

        @Override
        public void set(T object) {
            // set works only after a next or previous not followed by add or remove.
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }

            try {
                ItemList.this.set(lastReturned, object);
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(T object) {
            try {
                // The new element lands before the cursor, so next is unaffected; clearing
                // lastReturned blocks set and remove until the cursor moves again.
                int i = position;
                ItemList.this.add(i, object);
                position = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }
    }
    /**
     * Reads the outer list's items and size directly with no version check, so changes made
     * elsewhere show up at once.
     */
    private class IndexIterator<T> implements Iterator<T> {
        int position; // Index of element to be returned by subsequent call to next.
        int lastReturned = -1; // Index of element returned by most recent call to next, or previous. Reset to -1 if this element is deleted by a call to remove.

        @Override
        public boolean hasNext() {
            return position != size();
        }

        @Override
        public T next() {
            int i = position;
            if (i >= size()) {
                throw new NoSuchElementException();
            }
            Object[] elementData = items;
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }

            position = i + 1;
            return (T) elementData[lastReturned = i];
        }

        @Override
        public void remove() {
            if (lastReturned < 0) {
                throw new IllegalStateException();
            }

            try {
                // lastReturned is an int, so the remove(int) overload is chosen; position steps
                // back because the later elements shift left by one.
                ItemList.this.remove(lastReturned);
                position = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }
    }
    @ArrayMarker
    public static class ListEnumerator<T> extends ChartRendererBase implements Enumerator<T> {
        /**
         * The default empty owner lets the public no-argument constructor produce an enumerator
         * that yields nothing.
         */
        private ItemList<T> owner = new ItemList<T>();
        /**
         * 0 before the first hasNext; while on an element it is one past that element's index;
         * size + 1 once finished.
         */
        private int index;
        private int expectedVersion;
        private T current;

        public ListEnumerator() {
        }

        ListEnumerator(ItemList<T> owner) {
            this();
            this.owner = owner;
            // Captured once; any later version change makes hasNext and reset throw.
            expectedVersion = owner.getVersion();
        }

        @Override
        public void dispose() {
        }

        private void checkVersion() {
            if (expectedVersion != owner.getVersion()) {
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
            }
        }

        @Override
        public boolean hasNext() {
            // Trace for [x, y]: hasNext sets current x and index 1, again sets y and index 2, and
            // a third call finds 2 not below 2 and returns false.
            if (expectedVersion != owner.getVersion()) {
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
            }

            if (index < 0) {
                return false;
            }

            if (index < owner.size()) {
                current = owner.get_Item(index++);
                return true;
            }
            // Parking the index at size + 1 makes next throw after the end.
            index = owner.size() + 1;
            return false;
        }

        @Override
        public void reset() {
            checkVersion();
            // current keeps its old value, but next throws until hasNext runs again.
            index = 0;
        }

        @Override
        public T next() {
            // Valid only between a successful hasNext and the end: index 0 means not started, size
            // + 1 means finished.
            if (index <= 0 || index >= owner.size() + 1) {
                throw new InvalidOperationException2(
                        "Enumeration has either not started or has already finished.");
            }

            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        public void copyStateTo(ListEnumerator<T> other) {
            // The owner is shared, not copied, so both enumerators walk the same list.
            other.owner = owner;
            other.index = index;
            other.expectedVersion = expectedVersion;
            other.current = current;
        }

        public ListEnumerator<T> copy() {
            ListEnumerator<T> copy = new ListEnumerator<T>();
            copyStateTo((ListEnumerator<T>)copy);

            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean stateEquals(ListEnumerator<T> other) {
            return ObjectUtil.equals(other.owner, owner) && other.index == index && other.expectedVersion == expectedVersion && ObjectUtil.equals(other.current, current);
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled a null argument fails here; otherwise the check below
            // returns false.
            assert obj != null;

            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof ListEnumerator)) {
                return false;
            }

            return stateEquals((ListEnumerator) obj);
        }

        @Override
        public int hashCode() {
            // ItemList does not override hashCode, so the owner contributes its identity hash; the
            // fields match those in stateEquals.
            int hashCode = (owner != null ? owner.hashCode() : 0);
            hashCode = 31 * hashCode + index;
            hashCode = 31 * hashCode + expectedVersion;
            hashCode = 31 * hashCode + (current != null ? current.hashCode() : 0);
            return hashCode;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }


}
