/*
 * Stores a byte sequence in an array that is usually larger than its contents. data holds the
 * bytes, length counts how many are in use, and growth sets the spare room that add requests
 * through ensureCapacity. insert, append and appendRange instead resize to exactly the new size.
 * The bytes are read back through get, toArray, detachArray, or a ByteCursor from reader, which
 * walks the array and size as they were when reader was called.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.buffers;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class GrowableByteArray implements Cloneable {
    private static final byte[] EMPTY = new byte[0];
    private byte[] data;
    /**
     * Number of bytes in use; slots of data from length onward are spare room.
     */
    private int length = 0;
    /**
     * Extra slots that ensureCapacity adds beyond the requested size. It starts at 100 and is
     * retuned each time add grows the buffer.
     */
    private int growth = 100;

    public GrowableByteArray() {
        data = EMPTY;
    }

    /**
     * A positive capacity sizes the buffer and also becomes the growth step. Zero leaves the
     * buffer empty with a step of 100, and a negative value is rejected.
     */
    public GrowableByteArray(int capacity) {
        if (capacity > 0) {
            data = new byte[capacity];
        } else if (capacity == 0) {
            data = EMPTY;
            capacity = 100;
        } else {
            throw new IllegalArgumentException("Illegal Capacity: " + capacity);
        }

        growth = capacity;
    }

    public int size() {
        return length;
    }

    /**
     * The copy gets its own clone of the whole buffer, spare slots included, so later changes to
     * one instance do not show in the other.
     */
    public GrowableByteArray copy() {
        GrowableByteArray copy = new GrowableByteArray();
        copy.data = data.clone();
        copy.length = length;
        copy.growth = growth;

        return copy;
    }

    public GrowableByteArray duplicate() {
        return copy();
    }

    /**
     * Returns an array of exactly length bytes; a full buffer is cloned whole rather than copied
     * by range.
     */
    public byte[] toArray() {
        if (length == 0) return EMPTY;
        if(length == data.length) return data.clone();

        return Arrays.copyOf(data, length);
    }

    /**
     * Hands the buffer over without copying when it has no spare slots, and trims it otherwise.
     * The instance is left empty but keeps its growth step.
     */
    public byte[] detachArray() {
        byte[] buf = data;
        int len = length;
        data = EMPTY;
        length = 0;

        if(len == buf.length) return buf;
        return Arrays.copyOf(buf, len);
    }

    /**
     * Returns the index the byte was stored at, which equals the size before the call.
     */
    public int add(byte item) {
        ensureCapacity(length + 1);

        data[length] = item;

        return length++;
    }

    public byte get(int index) {
        if (index >= length) throw new IndexOutOfBoundsException(outOfBoundsMessage(index));

        return data[index];
    }

    /**
     * index must lie between 0 and size. When the buffer already fits, the tail is shifted right
     * before src is written, because writing first would overwrite bytes that have not yet moved.
     */
    public void insert(int index, byte[] src) {
        final int newSize = length + src.length;
        // A negative sum means length plus src.length overflowed int.
        if(newSize < 0) throw new ArrayIndexOutOfBoundsException("Too large length!");
        if(newSize > data.length) {
            byte[] oldData = data;
            data = new byte[newSize];
            System.arraycopy(oldData,0, data,0, index);
            System.arraycopy(src,0, data,index, src.length);
            System.arraycopy(oldData,index, data,index + src.length, length-index);
        } else {
            System.arraycopy(data, index, data, index + src.length, length - index);
            System.arraycopy(src,0, data,index, src.length);
        }
        length = newSize;
    }

    /**
     * Grows the buffer to exactly the new size, which leaves no spare room and does not touch
     * growth.
     */
    public void append(byte[] src) {
        int newSize = length + src.length;
        if(newSize < 0) throw new ArrayIndexOutOfBoundsException("Too large length!");
        if(newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(src,0, data, length, src.length);
        length = newSize;
    }

    public void appendRange(byte[] src, int offset, int rangeLength) {
        int newSize = length + rangeLength;
        if(newSize < 0) throw new ArrayIndexOutOfBoundsException("Too large length!");
        if(newSize > data.length) {
            data = Arrays.copyOf(data, newSize);
        }
        System.arraycopy(src,offset, data, length, rangeLength);
        length = newSize;
    }

    /**
     * The cursor keeps this array and the current size, so bytes added later are not seen. Once a
     * later call replaces data, the cursor still reads the old array.
     */
    public final ByteCursor reader() {
        return new ByteCursor(data, length);
    }

    /**
     * Starts before the first byte, so current throws until moveNext has returned true. Once
     * moveNext returns false, the position stays on the last byte.
     */
    public static class ByteCursor {
        private final byte[] data;
        private final int limit;
        private int position = -1;

        ByteCursor(byte[] data, int limit) {
            this.data = data;
            this.limit = limit;
        }

        public boolean moveNext() {
            if(position + 1 >= limit) {
                return false;
            }
            position++;
            return true;
        }

        public byte current() {
            if(position >= 0 && position < limit)
                return data[position];
            throw new NoSuchElementException();
        }
    }

    // Shrinks the buffer when it is far larger than needed; otherwise grows it,
    // adjusting the growth step to about a fifth of the requested size.
    private void ensureCapacity(int minCapacity) {
        int oldCapacity = data.length;
        if (minCapacity < oldCapacity - growth * 2)
        {
            int newCapacity1 = minCapacity + growth;
            data = Arrays.copyOf(data, newCapacity1);
        }
        else if (minCapacity < oldCapacity)
        {
            return;
        }
        else
        {
            // Example: capacity 1000 gives growth 1000; adding at size 1000 asks for 1001, 1001/5
            // is 200, so growth drops to 200 and the buffer becomes 1201.
            int newCapacity = minCapacity / 5;
            if (growth < newCapacity)
            {
                growth = newCapacity;
            }
            else if (growth > newCapacity && growth > 100)
            {
                growth = Math.max(newCapacity, 100);
            }

            newCapacity = minCapacity + growth;
            data = Arrays.copyOf(data, newCapacity);
        }
    }

    private String outOfBoundsMessage(int index) {
        return "Index: " + index + ", Size: " + length;
    }

    /**
     * Delegates to duplicate instead of Object.clone, so the result has its own buffer.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }
}
