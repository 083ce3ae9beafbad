/*
 * Keeps a fixed logical count of boolean values in a BitSet. The generic element methods expose
 * them boxed as Boolean, and the BitStorage bit methods expose them as primitives. The storage is
 * not array-backed, so getArray is refused. Iteration walks the shared BitSet from position zero
 * up to the stored length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BitStorage;

import java.util.BitSet;
import java.util.Iterator;

public class BitArray2 extends ArrayBase implements BitStorage {
    private final BitSet bits;
    /**
     * Logical element count. Reads and writes are not checked against it: BitSet grows on a write
     * past it, and a read past it returns false.
     */
    private final int length;

    public BitArray2(int length) {
        bits = new BitSet(length);
        this.length = length;
    }

    @Override
    public int size() {
        // The length given to the constructor, since BitSet.length() is one past the highest
        // set bit and a fresh or all-false instance would report 0.
        return length;
    }

    @Override
    public long longSize() {
        return length;
    }

    public Boolean getBoxedBit(int index) {
        return bits.get(index);
    }

    /**
     * A null value throws NullPointerException when it is unboxed for BitSet.set.
     */
    public void setBoxedBit(int index, Boolean value) {
        bits.set(index, value);
    }

    /**
     * The long overloads here and below narrow the index to int, so they reach only positions
     * within the int range.
     */
    public Boolean getBoxedBit(long index) {
        return bits.get((int) index);
    }

    public void setBoxedBit(long index, Boolean value) {
        bits.set((int) index, value);
    }

    @Override
    public boolean isArrayBacked() {
        return false;
    }

    @Override
    public Object getArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<Boolean> iterator() {
        return new BitArrayIterator(bits, length);
    }

    @Override
    public boolean getBit(int index) {
        return bits.get(index);
    }

    @Override
    public void setBit(int index, boolean value) {
        bits.set(index, value);
    }

    @Override
    public boolean getBit(long index) {
        return bits.get((int) index);
    }

    @Override
    public void setBit(long index, boolean value) {
        bits.set((int) index, value);
    }

    @Override
    public void setElement(long index, Object value) {
        setBoxedBit(index, (Boolean) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setBoxedBit(index, (Boolean) value);
    }

    @Override
    public Object getElement(long index) {
        return getBoxedBit(index);
    }

    @Override
    public Object getElement(int index) {
        return getBoxedBit(index);
    }
}
