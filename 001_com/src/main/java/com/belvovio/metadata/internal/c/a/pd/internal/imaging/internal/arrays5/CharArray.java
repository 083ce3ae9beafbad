/*
 * Wraps a char[] held by reference, so elements can be read and written as boxed Character values
 * through the generic accessor methods and iterated with CharArrayIterator. It implements no
 * primitive-access interface, so all access goes through boxing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import java.util.Iterator;

public class CharArray extends ArrayBase {

    private final char[] values;

    public CharArray(Object buffer) {
        values = (char[]) buffer;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public long longSize() {
        return values.length;
    }

    public Character getBoxedValue(int index) {
        return values[index];
    }

    public void setBoxedValue(int index, Character value) {
        // A null value throws NullPointerException on unboxing.
        values[index] = value;
    }

    /**
     * The long overloads narrow the index to int, so positions past the int range cannot be
     * reached.
     */
    public Character getBoxedValue(long index) {
        return values[(int) index];
    }

    public void setBoxedValue(long index, Character value) {
        values[(int) index] = value;
    }

    @Override
    public boolean isArrayBacked() {
        return true;
    }

    @Override
    public Object getArray() {
        return values;
    }

    @Override
    public Iterator<Character> iterator() {
        return new CharArrayIterator(values);
    }

    @Override
    public void setElement(long index, Object value) {
        setBoxedValue(index, (Character) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setBoxedValue(index, (Character) value);
    }

    @Override
    public Object getElement(long index) {
        return getBoxedValue(index);
    }

    @Override
    public Object getElement(int index) {
        return getBoxedValue(index);
    }
}
