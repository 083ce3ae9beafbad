/*
 * Keeps bytes in a buffer usually longer than size, with growth as the slack step. Single adds go
 * through ensureCapacity, insert fills a buffer obtained from grow itself, removeAt shifts the
 * tail and may trim, and the bulk methods grow to exactly the new size. ByteIterator walks a
 * snapshot of the buffer reference and size.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.lists;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class ByteList implements Cloneable {
    private static final byte[] EMPTY = new byte[0];

    private byte[] data;
    private int size = 0;
    private int growth = 100;

    public ByteList() {
        data = EMPTY;
    }

    /**
     * The varargs array becomes the buffer itself, without a copy. A single byte argument such as
     * (byte) 5 binds to the int capacity constructor instead, because widening is tried before
     * varargs.
     */
    public ByteList(byte... data) {
        this.data = data;
        this.size = data.length;
    }

    public ByteList(int capacity) {
        if (capacity > 0)
            this.data = new byte[capacity];
        else if (capacity == 0) {
            this.data = EMPTY;
            // Growth falls back to 100 so the first add allocates 101 slots rather than 1.
            capacity = 100;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }

        this.growth = capacity;
    }

    public int getSize() {
        return size;
    }

    public ByteList copy() {
        ByteList lst = new ByteList();
        // Clones the whole buffer, slack included, and carries growth over, so the copy grows the
        // same way.
        lst.data = data.clone();
        lst.size = size;
        lst.growth = growth;
        return lst;
    }

    public ByteList duplicate() {
        return this.copy();
    }

    public byte[] toArray() {
        if (size == 0) return EMPTY;
        if (size == data.length) {
            return data.clone();
        } else return Arrays.copyOf(data, size);
    }

    /**
     * Hands the buffer to the caller and leaves this list empty; the buffer is returned as is only
     * when it is exactly full, otherwise as a trimmed copy.
     */
    public byte[] detachArray() {
        byte[] a = data;
        int n = size;
        data = EMPTY;
        size = 0;
        return n == a.length ? a : Arrays.copyOf(a, n);
    }

    /**
     * Returns the index the byte was stored at, which is the old size; append does the same.
     */
    public int add(byte e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public int append(byte e) {
        ensureCapacity(size + 1);
        data[size] = e;
        return size++;
    }

    public int insert(int index, byte e) {
        if (index == size) {
            return this.add(e);
        }

        if (index > size) {
            throw new IndexOutOfBoundsException();
        }

        byte[] dt = grow(size + 1);
        // A fresh buffer from grow is empty, so the prefix before index must be copied; when data
        // is reused the prefix is already in place.
        if (dt != data) {
            System.arraycopy(data, 0, dt, 0, index);
        }
        // arraycopy copies overlapping ranges as if through a temporary array, so shifting within
        // data works. With size 3 holding a, b, c and insert(1, x), b and c move to slots 2 and 3
        // and x then lands in slot 1.
        System.arraycopy(data, index, dt, index + 1, size - index);
        dt[index] = e;
        size++;
        data = dt;
        return index;
    }

    public byte removeAt(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        byte old = data[index];
        size--;
        if (size > index) {
            System.arraycopy(data, index + 1, data, index, size - index);
        }

        // Since size is now below the length, this call can only trim, never grow.
        ensureCapacity(size);
        return old;
    }

    public byte get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        return data[index];
    }

    public byte at(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(this.indexMessage(index));
        }

        return data[index];
    }

    public void clear() {
        this.size = 0;
        this.data = EMPTY;
    }

    public void insertAll(int index, byte[] source) {
        int n = size + source.length;
        if (n < 0)
            throw new ArrayIndexOutOfBoundsException("Too large length!");

        byte[] old;
        if (n > data.length) {
            old = data;
            // When the combined size does not fit, the new buffer is sized exactly and filled in
            // three parts: prefix, source, then the old tail.
            data = new byte[n];
            System.arraycopy(old, 0, data, 0, index);
            System.arraycopy(source, 0, data, index, source.length);
            System.arraycopy(old, index, data, index + source.length, size - index);
        } else {
            // The tail is shifted before source is written, otherwise source would overwrite
            // elements not yet moved.
            System.arraycopy(data, index, data, index + source.length, size - index);
            System.arraycopy(source, 0, data, index, source.length);
        }

        size = n;
    }

    public void addAll(byte[] source) {
        int n = size + source.length;
        if (n < 0)
            throw new ArrayIndexOutOfBoundsException("Too large length!");

        if (n > data.length)
            data = Arrays.copyOf(data, n);

        System.arraycopy(source, 0, data, size, source.length);
        this.size = n;
    }

    public void appendAll(byte[] source) {
        int n = size + source.length;
        if (n < 0)
            throw new ArrayIndexOutOfBoundsException("Too large length!");

        if (n > data.length)
            data = Arrays.copyOf(data, n);

        System.arraycopy(source, 0, data, size, source.length);
        this.size = n;
    }

    public void addRange(byte[] source, int offset, int count) {
        int n = size + count;
        if (n < 0)
            throw new ArrayIndexOutOfBoundsException("Too large length!");

        if (n > data.length)
            data = Arrays.copyOf(data, n);

        System.arraycopy(source, offset, data, size, count);
        this.size = n;
    }

    /**
     * The iterator captures the current buffer and size; elements added afterwards are not
     * visited.
     */
    public final ByteIterator iterator() {
        return new ByteIterator(data, size);
    }

    // Grows the buffer when needed, or trims it when it is far larger than required.
    private void ensureCapacity(int minCpct) {
        int l = data.length;
        if (minCpct < l - growth * 2) {
            int nc = minCpct + growth;
            data = Arrays.copyOf(data, nc);
            return;
        }
        if (minCpct < l) return;

        // With growth 100 and a request of 1000, gr is 200, growth becomes 200 and the new buffer
        // holds 1200 slots.
        int gr = minCpct / 5;
        if (growth < gr)
            growth = gr;
        else if (growth > gr && growth > 100) {
            growth = Math.max(gr, 100);
        }

        int nc = minCpct + growth;
        data = Arrays.copyOf(data, nc);
    }

    // Returns the current buffer if it is large enough, otherwise a new empty one.
    private byte[] grow(int minCapacity) {

        int l = data.length;
        if (minCapacity < l)
            return data;

        // Applies the same growth rule as ensureCapacity but never trims and copies nothing.
        int gr = minCapacity / 5;
        if (growth < gr)
            growth = gr;
        else if (growth > gr && growth > 100)
            growth = Math.max(gr, 100);

        return new byte[minCapacity + growth];
    }

    private String indexMessage(int index) {
        return "Index: " + index + ", Size: " + size;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }

    public static class ByteIterator {
        private final byte[] data;
        /**
         * Starts before the first element, so moveNext must be called before current.
         */
        private int index = -1;
        private final int size;

        ByteIterator(byte[] d, int size) {
            data = d;
            this.size = size;
        }

        public boolean moveNext() {
            if (index + 1 >= size)
                return false;

            ++index;
            return true;
        }

        public byte current() {
            if (index < 0 || index >= size)
                throw new NoSuchElementException();

            return data[index];
        }
    }
}
