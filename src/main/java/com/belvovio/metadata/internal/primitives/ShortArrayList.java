/*
 * Holds short values in a short[] of which the first size slots form the list and the remainder is
 * reserve capacity. Single appends grow through ensureCapacity and single inserts through reserve,
 * and both widen the growth step as the list gets bigger. Bulk appends and inserts instead resize
 * to exactly the length required. Index removals go back through ensureCapacity, which may trim
 * the array when much more space is held than used. Array and boxed-list conversions and the
 * cursor-style ShortIterator only ever look at the first size slots.
 */
package com.belvovio.metadata.internal.primitives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Growable list of primitive short values.
 **/
public class ShortArrayList implements Cloneable {

    private static final String TOO_LARGE_MESSAGE = "Too large length!";

    /**
     * Minimum growth step and the starting step, so appending to an empty list first allocates 101
     * slots.
     */
    private static final int DEFAULT_CAPACITY = 100;

    /**
     * Zero-length array shared by the default constructor, clear, takeArray and empty results,
     * avoiding an allocation in each of those cases.
     */
    private static final short[] EMPTY_ARRAY = {};

    /**
     * Slots below size are the list; slots at or beyond size can keep values left behind by
     * removals.
     */
    private short[] elements;

    private int size = 0;

    /**
     * Extra room added past the needed length on growth, and half the unused space that
     * ensureCapacity tolerates before shrinking; nothing lowers it beneath DEFAULT_CAPACITY.
     */
    private int growth = DEFAULT_CAPACITY;

    public ShortArrayList() {
        elements = EMPTY_ARRAY;
    }

    /**
     * Uses arr directly as storage, so the list begins full and shares writes with the caller's
     * array until a reallocation replaces it.
     */
    public ShortArrayList(short[] arr) {
        this.elements = arr;
        this.size = arr.length;
    }

    public ShortArrayList(int capacity) {
        super();
        if (capacity > 0) {
            elements = new short[this.growth];
        } else if (capacity == 0) {
            elements = EMPTY_ARRAY;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }
        // The larger of capacity and DEFAULT_CAPACITY lasts only until the next growth, which
        // recomputes the step from the needed length.
        this.growth = Math.max(capacity, DEFAULT_CAPACITY);
    }

    public ShortArrayList(Collection<Short> c) {
        super();
        Iterator<Short> it = c.iterator();
        // Allocated at c.size() so the loop fills it exactly; unboxing a null Short throws
        // NullPointerException.
        this.elements = new short[c.size()];
        while (it.hasNext()) {
            this.elements[this.size] = it.next();
            this.size++;
        }
    }

    /**
     * Reallocates the underlying array storage to store the exact number of
     * items held by this list.
     *
     * Cost: O(n)
     */
    public void trimToSize() {
        // An exactly sized array is kept; an empty list switches to the shared EMPTY_ARRAY instead
        // of copying to length zero.
        if (size < elements.length) {
            if (size > 0)
                elements = Arrays.copyOf(elements, size);
            else
                elements = EMPTY_ARRAY;
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Compares only live slots, so stale values past size can never be reported as present.
     */
    public boolean contains(short item) {
        for (int i = 0; i < size; i++) {
            if (elements[i] == item)
                return true;
        }
        return false;
    }

    public int indexOf(short item) {
        for (int i = 0; i < size; i++) {
            if (elements[i] == item)
                return i;
        }
        return -1;
    }

    public int lastIndexOf(short item) {
        // Scans from the last live slot downwards; with size 0 the loop does not run and -1 is
        // returned.
        for (int i = size - 1; i >= 0; i--) {
            if (elements[i] == item)
                return i;
        }
        return -1;
    }

    /**
     * Copies this list, including its storage array and growth setting.
     *
     * @return the copy
     */
    public ShortArrayList copy() {
        ShortArrayList l = new ShortArrayList();
        // Cloning the full storage keeps the same capacity and gives the copy an array of its own.
        l.elements = elements.clone();
        l.size = this.size;
        l.growth = this.growth;
        return l;
    }

    /**
     * @return A copy of ShortArrayList
     */
    public ShortArrayList duplicate() {
        return this.copy();
    }

    public short[] toArray() {
        // Outside the empty case, the result is always a new array of exactly size elements,
        // detached from this list.
        if (size == 0) {
            return EMPTY_ARRAY;
        } else if (size == elements.length) {
            return elements.clone();
        } else {
            return Arrays.copyOf(elements, size);
        }
    }


    /**
     * Transfers ownership of the contents and empties this list. A full array is returned as is; a
     * partly used one is returned as a copy of length size. The fields are reset first, so the
     * list no longer refers to the returned storage.
     */
    public short[] takeArray() {
        short[] a = elements;
        int len = size;
        elements = EMPTY_ARRAY;
        size = 0;
        if (len == a.length) {
            return a;
        } else {
            return Arrays.copyOf(a, len);
        }
    }

    public List<Short> toList() {
        // Initial capacity size avoids ArrayList resizing while each value is boxed to a Short.
        List<Short> list = new ArrayList<Short>(size);
        for ( int i = 0; i < size; ++i ) {
            list.add(elements[i]);
        }
        return list;
    }

    /**
     * Values are added boxed in list order; whether duplicates survive depends on c.
     */
    public void copyInto(Collection<Short> c) {
        for ( int i = 0; i < size; ++i ) {
            c.add(elements[i]);
        }
    }

    /**
     * Returns the underlying array storage for this list.
     */
    public short[] getElements() {
        // Exposes the live storage: its length may exceed size, and any reallocation by the list
        // leaves an earlier reference pointing at an outdated array.
        return elements;
    }

    public int add(short item) {
        // Reallocates once size + 1 reaches the array length; at 101 slots and size 100 the new
        // array has 101 + 100 = 201 slots.
        this.ensureCapacity(this.size + 1);
        elements[this.size] = item;
        // Returns the position used, i.e. size before it was incremented.
        return (this.size++);
    }

    public int append(short item) {
        this.ensureCapacity(this.size + 1);
        elements[this.size] = item;
        return (this.size++);
    }

    public int insert(int index, short item) {
        // Inserting at size delegates to add and therefore uses ensureCapacity rather than
        // reserve.
        if (index == this.size) {
            return this.add(item);
        } else if (index <= this.size) {
            // When reserve hands back the same array there is room, and only the in-place tail
            // shift is needed; a fresh array first receives the prefix.
            short[] a = reserve(this.size + 1);
            if (a != elements) {
                System.arraycopy(elements, 0, a, 0, index);
            }
            // Shifts index..size-1 up by one: size 3 and index 0 move positions 0..2 to 1..3 and
            // free position 0.
            System.arraycopy(elements, index, a, index + 1, this.size - index);
            a[index] = item;
            size++;
            elements = a;
            return index;
        }
        throw new IndexOutOfBoundsException();
    }

    public int insertAt(int atIndex, short item) {
        if (atIndex == this.size) {
            return this.add(item);
        } else if (atIndex <= this.size) {
            short[] a = reserve(this.size + 1);
            if (a != elements) {
                System.arraycopy(elements, 0, a, 0, atIndex);
            }
            System.arraycopy(elements, atIndex, a, atIndex + 1, this.size - atIndex);
            a[atIndex] = item;
            size++;
            elements = a;
            return atIndex;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * The result is the size after removal, not the removed element; ensureCapacity(size) here may
     * shrink but never grows, since size is now under the array length.
     */
    public int removeAt(int index) {
        if (index < size) {
            size--;
            if (size > index) {
                // Skipped when removing the last element; otherwise later values slide down and
                // the old final slot is left outside size.
                System.arraycopy(elements, index + 1, elements, index, size - index);
            }
            // For instance, at 1200 slots with growth 200, a size under 800 triggers a
            // reallocation to size + 200 slots.
            this.ensureCapacity(size);
            return size;
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    public boolean remove(short item) {
        // Removes the first occurrence only, leaving any later equal values.
        int i = this.indexOf(item);
        if (i != -1) {
            this.removeAt(i);
            return true;
        }
        return false;
    }

    public int removeIndex(int index) {
        if (index < size) {
            size--;
            if (size > index) {
                System.arraycopy(elements, index + 1, elements, index, size - index);
            }
            this.ensureCapacity(size);
            return size;
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    /**
     * Treats count as an exclusive end index: size 8, index 1 and count 4 remove positions 1..3,
     * move 4..7 down to 1..4, and leave size 5.
     */
    public void removeRange(int index, int count) {
        if (index >= size || count > size) {
            throw new IndexOutOfBoundsException(indexMessage(count));
        }
        int len = count - index; // # of elements to remove
        if (size > count) {
            System.arraycopy(elements, count, elements, index, size - count);
        }
        size -= len;
        this.ensureCapacity(size);
    }

    /**
     * A negative index passes this check and fails at the array access with
     * ArrayIndexOutOfBoundsException.
     */
    public short get(int index) {
        if (index < size) {
            return elements[index];
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    public short getAt(int index) {
        if (index < size) {
            return elements[index];
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    public short fetch(int index) {
        if (index < size) {
            return elements[index];
        }
        throw new IndexOutOfBoundsException(indexMessage(index));
    }

    /**
     * Only replaces existing elements; an index equal to size throws rather than appending.
     */
    public void set(int index, short item) {
        if (index < size) {
            elements[index] = item;
        } else {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
    }

    public void setAt(int index, short item) {
        if (index < size) {
            elements[index] = item;
        } else {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
    }

    public void setValue(int index, short item) {
        if (index < size) {
            elements[index] = item;
        } else {
            throw new IndexOutOfBoundsException(indexMessage(index));
        }
    }

    /**
     * Discards storage too; the next add recomputes growth as max(1 / 5, 100) = 100 and allocates
     * 101 slots.
     */
    public void clear() {
        this.size = 0;
        this.elements = EMPTY_ARRAY;
    }

    public void sort() {
        // Ascending numeric sort of slots 0..size-1; reserve capacity is not touched.
        Arrays.sort(elements, 0, size);
    }

    /**
     * Makes a gap of obj.length at index and fills it from obj. A too-small array is replaced by
     * one of exactly newLen slots, leaving no spare room for later adds.
     */
    public void insertAll(int index, short[] obj) {
        int newLen = this.size + obj.length;
        // An int sum past Integer.MAX_VALUE becomes negative; this rejects such a total before any
        // copying.
        if (newLen < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        short[] temp;
        if (newLen > elements.length) {
            temp = elements;
            elements = null;
            elements = new short[newLen];
            System.arraycopy(temp, 0, elements, 0, index);
            System.arraycopy(obj, 0, elements, index, obj.length);
            System.arraycopy(temp, index, elements, index + obj.length, size - index);
            temp = null;
        } else {
            // Shifting the tail before copying obj keeps the values being moved from being
            // overwritten.
            System.arraycopy(elements, index, elements, index + obj.length, size - index);
            System.arraycopy(obj, 0, elements, index, obj.length);
        }
        size = newLen;
    }

    public void insertArray(int index, short[] obj) {
        int newLen = this.size + obj.length;
        if (newLen < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        short[] temp;
        if (newLen > elements.length) {
            temp = elements;
            elements = null;
            elements = new short[newLen];
            System.arraycopy(temp, 0, elements, 0, index);
            System.arraycopy(obj, 0, elements, index, obj.length);
            System.arraycopy(temp, index, elements, index + obj.length, size - index);
            temp = null;
        } else {
            System.arraycopy(elements, index, elements, index + obj.length, size - index);
            System.arraycopy(obj, 0, elements, index, obj.length);
        }
        size = newLen;
    }

    /**
     * The gap width comes from c.size(), and the loop then writes the unboxed values from index
     * onwards in iteration order.
     */
    public void insertAllFrom(int index, Collection<Short> c) {
        short[] temp;
        Iterator<Short> iter = c.iterator();
        int sizeNew = c.size();
        int newLen = this.size + sizeNew;
        if (newLen < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newLen > elements.length) {
            temp = elements;
            elements = null;
            elements = new short[newLen];
            System.arraycopy(temp, 0, elements, 0, index);
            System.arraycopy(temp, index, elements, index + sizeNew, size - index);
            temp = null;
        } else {
            System.arraycopy(elements, index, elements, index + sizeNew, size - index);
        }
        for (int i = index; iter.hasNext(); i++) {
            elements[i] = iter.next();
        }
        size = newLen;
    }


    /**
     * Storage grows to exactly the new total through Arrays.copyOf, with no added growth slack.
     */
    public void addAll(short[] arr) {
        int total = this.size + arr.length;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        System.arraycopy(arr, 0, elements, this.size, arr.length);
        this.size = total;
    }

    public void appendArray(short[] arr) {
        int total = this.size + arr.length;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        System.arraycopy(arr, 0, elements, this.size, arr.length);
        this.size = total;
    }

    /**
     * Copies count values starting at arr[offset]; offset 1 and count 2 append arr[1] and arr[2].
     */
    public void addRange( short[] arr, int offset, int count ) {
        int total = this.size + count;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        System.arraycopy(arr, offset, elements, this.size, count);
        this.size = total;
    }

    /**
     * Resizes once to exactly size + c.size(), then appends the unboxed values one by one,
     * advancing size each time.
     */
    public void appendAll(Collection<Short> c) {
        Iterator<Short> iter = c.iterator();
        int sizeNew = c.size();
        int total = this.size + sizeNew;
        if (total < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (total > elements.length) {
            elements = Arrays.copyOf(elements, total);
        }
        while (iter.hasNext()) {
            elements[this.size] = iter.next();
            this.size++;
        }
    }

    /**
     * Returns a new ShortArrayList that holds the elements of this list from
     * startIndex (inclusive) to endIndex (exclusive). The original list will
     * be unaltered.
     *
     * @param startIndex The starting index.
     * @param endIndex   The terminating index
     * @return ShortArrayList containing the elements in the sublist.
     */
    public ShortArrayList subList(int startIndex, int endIndex) {
        // Exclusive endIndex: (0, 2) copies two values, equal bounds give an empty list, and a
        // reversed pair throws NegativeArraySizeException when the array is created.
        int len = endIndex - startIndex;
        short[] l = new short[len];
        System.arraycopy(this.elements, startIndex, l, 0, len);
        return new ShortArrayList(l);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     * The iterator sees the storage array and size as they are at this call.
     */
    public final ShortIterator iterator() {
        return new ShortIterator(elements, size);
    }

    /**
     * Makes room for minCap elements, growing the storage by a step of about
     * a fifth of minCap (at least DEFAULT_CAPACITY), or shrinks it when far
     * more space is held than needed.
     */
    private void ensureCapacity(int minCap) {
        int oldCap = elements.length;
        // The shrink path keeps growth as it is rather than recomputing it.
        if (minCap < oldCap - growth * 2) {
            // shrink the internal array
            int len = minCap + growth;
            elements = Arrays.copyOf(elements, len);
        } else if (minCap < oldCap) {
            return;
        } else {
            // The growth step always ends as max(minCap / 5, DEFAULT_CAPACITY): minCap 2000 gives
            // 400 and 2400 slots, and minCap 300 gives 100 and 400 slots.
            int newGrowth = minCap / 5;
            if (growth < newGrowth) {
                growth = newGrowth;
            } else if (growth > newGrowth && growth > DEFAULT_CAPACITY) {
                growth = Math.max(newGrowth, DEFAULT_CAPACITY);
            }
            int len = minCap + growth;
            elements = Arrays.copyOf(elements, len);
        }
    }

    /**
     * Never shrinks and never copies. When need reaches the array length, it returns an empty
     * array of need + growth slots and the insert code moves the elements itself, copying the tail
     * only once.
     */
    private short[] reserve(int need) {
        if (need < elements.length) {
            return elements;
        } else {
            int newGrowth = need / 5;
            if (growth < newGrowth) {
                growth = newGrowth;
            } else if (growth > newGrowth && growth > DEFAULT_CAPACITY) {
                growth = Math.max(newGrowth, DEFAULT_CAPACITY);
            }
            return new short[need + growth];
        }
    }

    private String indexMessage(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    /**
     * Iterator over primitive short values; hasNext() also advances the cursor.
     */
    public static class ShortIterator {

        /**
         * Fixed at the array the list held at creation: in-place set calls are visible, but
         * storage swapped in by a later reallocation is not.
         */
        private short[] values;

        /**
         * Begins at -1, so next() throws NoSuchElementException until hasNext() has advanced it.
         */
        private int cursor = -1;  // current index

        private final int limit;

        ShortIterator(short[] values, int size) {
            this.values = values;
            this.limit = size;
        }

        /**
         * Advances the cursor on every true result, so each next() must be paired with exactly one
         * hasNext() call.
         */
        public boolean hasNext() {
            if (cursor + 1 < limit) {
                cursor++;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the current element without advancing, so calling it twice yields the same
         * value.
         */
        public short next() {
            if (cursor >= 0 && cursor < limit) {
                return values[cursor];
            }
            throw new NoSuchElementException();
        }
    }

    /**
     * Delegates to duplicate, so the clone has separate storage; CloneNotSupportedException is
     * declared but not thrown on this path.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }
}
