/*
 * Keeps a growable list of bytes in a backing array whose length may exceed size, the count of
 * valid elements. Appends and single inserts grow the array by an extra margin held in capacity,
 * which ensureCapacity and allocateFor set from a fifth of the needed length. Once that margin is
 * above DEFAULT_CAPACITY, it is never lowered below it. Element reads and writes check the index
 * against size. getData and the array constructor share the array with the caller.
 * ByteListIterator holds the array reference and size as they are when it is created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ByteList implements Cloneable {
    private static final int DEFAULT_CAPACITY = 100;
    private static final byte[] EMPTY_ARRAY = new byte[0];
    private static final String TOO_LARGE_MESSAGE = "Too large length!";

    /**
     * Only the first size entries are list content; the rest is spare room.
     */
    private byte[] data;

    private int size = 0;
    /**
     * Extra slots added on top of the needed length when the array grows; it is retuned on each
     * growth.
     */
    private int capacity = DEFAULT_CAPACITY;

    public ByteList() {
        this.data = EMPTY_ARRAY;
    }

    /**
     * Uses the given array directly as full storage with no spare room, so the first add
     * reallocates.
     */
    public ByteList(byte[] data) {
        this.data = data;
        this.size = data.length;
    }

    /**
     * A positive request allocates DEFAULT_CAPACITY slots, because capacity still holds its
     * initial value at that point; afterwards capacity becomes the larger of the request and
     * DEFAULT_CAPACITY. Zero starts with the shared empty array, and a negative value throws.
     */
    public ByteList(int initialCapacity) {
        if (initialCapacity > 0) {
            data = new byte[capacity];
        } else if (initialCapacity == 0) {
            data = EMPTY_ARRAY;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        capacity = Math.max(initialCapacity, DEFAULT_CAPACITY);
    }

    public ByteList(Collection<Byte> collection) {
        Iterator<Byte> iter = collection.iterator();
        // The array is sized to collection.size() up front, and each Byte is unboxed as it is
        // stored.
        data = new byte[collection.size()];
        while (iter.hasNext()) {
            data[size++] = iter.next();
        }
    }

    /**
     * Drops spare room so data.length equals size; an empty list switches to the shared
     * EMPTY_ARRAY.
     */
    public void trimToSize() {
        if (size < data.length) {
            if (size > 0) {
                data = Arrays.copyOf(data, size);
            } else {
                data = EMPTY_ARRAY;
            }
        }
    }
    public int getSize() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Scans only the first size entries, so spare slots never match.
     */
    public boolean contains(byte value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return true;
            }
        }
        return false;
    }

    public int indexOf(byte value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOf(byte value) {
        for (int i = size - 1; i >= 0; i--) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clones the whole backing array, spare room included, and carries over the growth margin.
     */
    public ByteList copy() {
        ByteList copy = new ByteList();
        copy.data = this.data.clone();
        copy.size = this.size;
        copy.capacity = this.capacity;
        return copy;
    }

    public ByteList duplicate() {
        return copy();
    }

    /**
     * Returns a new array in every case except an empty list, which gets the shared EMPTY_ARRAY.
     */
    public byte[] toArray() {
        if (size == 0) {
            return EMPTY_ARRAY;
        }
        if (size == data.length) {
            return data.clone();
        }
        return Arrays.copyOf(data, size);
    }

    /**
     * Hands over the storage and leaves the list empty; the old array is returned as is when it
     * has no spare room, otherwise a trimmed copy.
     */
    public byte[] detachArray() {
        byte[] oldData = data;
        int oldSize = size;
        data = EMPTY_ARRAY;
        size = 0;
        if (oldSize == oldData.length) {
            return oldData;
        }
        return Arrays.copyOf(oldData, oldSize);
    }

    public List<Byte> toList() {
        List<Byte> list = new ArrayList<Byte>(size);
        for (int i = 0; i < size; i++) {
            list.add(data[i]);
        }
        return list;
    }

    public void copyTo(Collection<Byte> collection) {
        for (int i = 0; i < size; i++) {
            collection.add(data[i]);
        }
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns the index the value was stored at, which is the size before the call.
     */
    public int add(byte value) {
        ensureCapacity(size + 1);
        data[size] = value;
        return size++;
    }

    public int append(byte value) {
        ensureCapacity(size + 1);
        data[size] = value;
        return (size++);
    }

    public int insert(int position, byte value) {
        if (position == this.size) {
            return add(value);
        }
        if (position > this.size) {
            throw new IndexOutOfBoundsException();
        }
        // allocateFor returns the current array when it still has room, so the prefix copy is only
        // needed for a new array. The next copy shifts the tail right by one, which
        // System.arraycopy handles even when source and target overlap. Example: [a,b,c] with x
        // inserted at 1 becomes [a,x,b,c].
        byte[] newData = allocateFor(size + 1);
        if (newData != data) {
            System.arraycopy(data, 0, newData, 0, position);
        }
        System.arraycopy(data, position, newData, position + 1, size - position);
        newData[position] = value;
        size += 1;
        data = newData;
        return position;
    }

    public int insertValue(int position, byte value) {
        if (position == this.size) {
            return add(value);
        }
        if (position > this.size) {
            throw new IndexOutOfBoundsException();
        }
        byte[] newData = allocateFor(size + 1);
        if (newData != data) {
            System.arraycopy(data, 0, newData, 0, position);
        }
        System.arraycopy(data, position, newData, position + 1, size - position);
        newData[position] = value;
        size += 1;
        data = newData;
        return position;
    }

    /**
     * Moves the elements after position one step left over it, then ensureCapacity may shrink the
     * array when spare room exceeds twice the margin. The return value is the new size.
     */
    public int removeAt(int position) {
        if (position >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(position));
        }
        this.size--;
        if (size > position) {
            System.arraycopy(data, position + 1, data, position, size - position);
        }
        ensureCapacity(size);
        return size;
    }

    /**
     * Removes only the first occurrence found by indexOf.
     */
    public boolean remove(byte value) {
        int index = indexOf(value);
        if (index == -1) {
            return false;
        }
        removeAt(index);
        return true;
    }

    public int deleteAt(int position) {
        if (position >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(position));
        }
        this.size--;
        if (size > position) {
            System.arraycopy(data, position + 1, data, position, size - position);
        }
        ensureCapacity(size);
        return size;
    }

    /**
     * Removes the range [fromIndex, toIndex) by moving the tail down over the gap; newSize here
     * holds the number removed. Example: size 10 and range 2..5 moves elements 5..9 to 2..6 and
     * leaves size 7.
     */
    public void removeRange(int fromIndex, int toIndex) {
        if (fromIndex >= size || toIndex > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(toIndex));
        }
        int newSize = toIndex - fromIndex;
        if (size > toIndex) {
            System.arraycopy(data, toIndex, data, fromIndex, size - toIndex);
        }
        size = size - newSize;
        ensureCapacity(size);
    }

    public byte get(int index) {
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        return data[index];
    }

    public byte getAt(int index) {
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        return data[index];
    }

    public byte elementAt(int index) {
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        return data[index];
    }

    /**
     * Writes only over existing elements; add and insert are the ways to extend the list.
     */
    public void set(int index, byte value) {
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        data[index] = value;
    }

    public void setAt(int index, byte value) {
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        data[index] = value;
    }

    public void replaceAt(int index, byte value) {
        if (index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        data[index] = value;
    }

    /**
     * Releases the storage instead of zeroing it; the next add grows from the empty array.
     */
    public void clear() {
        size = 0;
        data = EMPTY_ARRAY;
    }

    public void sort() {
        // Sorts only the used part, by signed byte value.
        Arrays.sort(data, 0, size);
    }

    public void insertAll(int position, byte[] array) {
        // A negative sum means size + array.length overflowed int.
        int newSize = this.size + array.length;
        if (newSize < 0) {
            //overflow
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        } else if (newSize > data.length) {
            // The new array is exactly newSize long and is built from three pieces: prefix,
            // inserted bytes, shifted tail. No spare room is left.
            byte[] oldData = data;
            data = null;
            data = new byte[newSize];
            System.arraycopy(oldData, 0, data, 0, position);
            System.arraycopy(array, 0, data, position, array.length);
            System.arraycopy(oldData, position, data, position + array.length, size - position);
            oldData = null;
            // Increment size
            size = newSize;
        } else {
            // The tail is moved right before the new bytes fill the gap; the reverse order would
            // overwrite tail bytes before they were moved.
            System.arraycopy(data, position, data, position + array.length, size - position);
            System.arraycopy(array, 0, data, position, array.length);
            // Increment size
            size = newSize;
        }
    }

    public void insertArray(int position, byte[] array) {
        int newSize = this.size + array.length;
        if (newSize < 0) {
            //overflow
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        } else if (newSize > data.length) {
            byte[] oldData = data;
            data = null;
            data = new byte[newSize];
            System.arraycopy(oldData, 0, data, 0, position);
            System.arraycopy(array, 0, data, position, array.length);
            System.arraycopy(oldData, position, data, position + array.length, size - position);
            oldData = null;
            // Increment size
            size = newSize;
        } else {
            System.arraycopy(data, position, data, position + array.length, size - position);
            System.arraycopy(array, 0, data, position, array.length);
            // Increment size
            size = newSize;
        }
    }

    /**
     * Room is made first, using collection.size() as the gap width, and the gap is then filled
     * from the iterator.
     */
    public void insertAll(int position, Collection<Byte> list) {
        Iterator<Byte> iter = list.iterator();
        int ai = list.size();
        int newSize = this.size + ai;
        if (newSize < 0) {   //overflow
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        } else if (newSize > data.length) {
            byte[] oldData = this.data;
            this.data = null;
            this.data = new byte[newSize];
            System.arraycopy(oldData, 0, this.data, 0, position);
            System.arraycopy(oldData, position, this.data, position + ai, size - position);
            oldData = null;
            // Increment size
            this.size = newSize;
        } else {
            System.arraycopy(data, position, data, position + ai, size - position);
            // Increment size
            this.size = newSize;
        }
        int index = position;
        while (iter.hasNext()) {
            data[index++] = iter.next();
        }
    }

    public void addAll(byte[] array) {
        // if length less zero - this length too large (overflow)
        int newSize = this.size + array.length;
        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        // Grows only to exactly newSize, leaving no spare room.
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(array, 0, data, size, array.length);
        size = newSize;
    }

    public void appendAll(byte[] array) {
        // if length less zero - this length too large (overflow)
        int newSize = this.size + array.length;
        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(array, 0, data, size, array.length);
        size = newSize;
    }

    /**
     * Appends count bytes of array starting at fromIndex; System.arraycopy throws if that range
     * lies outside array.
     */
    public void addRange(byte[] array, int fromIndex, int count) {
        // if length less zero - this length too large (overflow)
        int newSize = this.size + count;
        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(array, fromIndex, data, size, count);
        size = newSize;
    }

    public void addAll(Collection<Byte> collection) {
        Iterator<Byte> iter = collection.iterator();
        // if length less zero - this length too large (overflow)
        int newSize = this.size + collection.size();
        if (newSize < 0) {
            throw new ArrayIndexOutOfBoundsException(TOO_LARGE_MESSAGE);
        }
        if (newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        while (iter.hasNext()) {
            data[size++] = iter.next();
        }
    }

    /**
     * Copies [fromIndex, toIndex) into a new array, so the result shares no storage with this
     * list.
     */
    public ByteList subList(int fromIndex, int toIndex) {
        int newSize = toIndex - fromIndex;
        byte[] newData = new byte[newSize];
        System.arraycopy(data, fromIndex, newData, 0, newSize);
        return new ByteList(newData);
    }
    public final ByteListIterator iterator() {
        return new ByteListIterator(data, size);
    }

    /**
     * With more than two margins of spare room, the array shrinks to the needed length plus the
     * margin. With less spare room nothing happens. When the needed length reaches the array
     * length, the margin is reset from a fifth of the needed length and the array grows to needed
     * plus margin. Example: needed 1000 with margin 100 gives growing 200, margin 200 and a new
     * length of 1200.
     */
    private void ensureCapacity(int newCapacity) {
        int oldCapacity = this.data.length;
        if (newCapacity < oldCapacity - (capacity * 2)) {
            newCapacity += capacity;
            data = Arrays.copyOf(data, newCapacity);
        } else if (newCapacity < oldCapacity) {
            return;
        } else {
            // Lets say, 1/5 of array growing size
            // 10 =0.2=> 2
            int growing = newCapacity / 5;
            if (capacity < growing) {
                capacity = growing;
            } else if (capacity > growing) {
                if (capacity > DEFAULT_CAPACITY) {
                    capacity = Math.max(growing, DEFAULT_CAPACITY);
                }
            }
            newCapacity += capacity;
            data = Arrays.copyOf(data, newCapacity);
        }
    }

    /**
     * Applies the same margin rule as ensureCapacity but never shrinks or copies. It returns the
     * current array when that is already longer than needed, otherwise a fresh zeroed array for
     * the caller to fill.
     */
    private byte[] allocateFor(int newCapacity) {
        int oldCapacity = this.data.length;
        if (newCapacity < oldCapacity) {
            // here newData is old
            return data;
        }
        // Lets say, 1/5 of array growing size
        // 10 =0.2=> 2
        int growing = newCapacity / 5;
        if (capacity < growing) {
            capacity = growing;
        } else if (capacity > growing) {
            if (capacity > DEFAULT_CAPACITY) {
                capacity = Math.max(growing, DEFAULT_CAPACITY);
            }
        }
        return new byte[newCapacity + capacity];
    }

    private String outOfBoundsMessage(int position) {
        return "Index: " + position + ", Size: " + this.size;
    }
    /**
     * hasNext advances position as a side effect, so each next must follow one hasNext call; next
     * on its own keeps returning the same element.
     */
    public static class ByteListIterator {
        private byte[] data;
        /**
         * Minus one means before the first element, so next called before any hasNext throws
         * NoSuchElementException.
         */
        private int position = -1;
        private final int size;

        ByteListIterator(byte[] data, int size) {
            this.data = data;
            this.size = size;
        }

        public boolean hasNext() {
            if (position + 1 >= size) {
                return false;
            }
            ++position;
            return true;
        }

        public byte next() {
            if (position >= 0 && position < this.size) {
                return data[position];
            }
            throw new NoSuchElementException();
        }
    }

    /**
     * Returns a copy made through duplicate, so the backing array is not shared.
     */
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }
}
