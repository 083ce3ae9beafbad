/*
 * Holds chars in a buffer with a size; the varargs constructor adopts the given array without
 * copying, and copy, duplicate and clone each clone the buffer and carry size and growth over.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.lists;

public class CharList implements Cloneable {
    private static final char[] EMPTY = new char[0];

    private char[] data;
    private int size = 0;
    private int growth = 100;

    public CharList() {
        data = EMPTY;
    }

    public CharList(char... data) {
        this.data = data;
        this.size = data.length;
    }

    public boolean contains(char value) {
        // Only the first size slots are searched, so slack beyond size never matches.
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return true;
            }
        }
        return false;
    }

    public CharList copy() {
        CharList lst = new CharList();
        lst.data = data.clone();
        lst.size = size;
        lst.growth = growth;
        return lst;
    }

    public CharList duplicate() {
        return this.copy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }
}
