package com.belvovio.metadata.internal.c.a.ms.e;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An array of any element type (System.Array), wrapping a Java array.
 */
public final class SystemArray {
    private final Object array;

    private SystemArray(Object array) {
        this.array = array;
    }

    /** Wraps a Java array; null stays null. */
    public static SystemArray wrap(Object javaArray) {
        if (javaArray == null) {
            return null;
        }
        if (!javaArray.getClass().isArray()) {
            throw new ArgumentException("Object is not an array.");
        }
        return new SystemArray(javaArray);
    }

    /** Wraps a byte array. */
    public static SystemArray wrapBytes(byte[] array) {
        return wrap(array);
    }

    /** The elements of the array, boxed, in order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(SystemArray array) {
        int length = array.getLength();
        List<T> items = new ArrayList<T>(length);
        for (int i = 0; i < length; i++) {
            items.add((T) array.getValue(i));
        }
        return items;
    }

    /** The elements of the array as a list. */
    public static <T> List<T> asList(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        return Arrays.asList(array);
    }

    public int getLength() {
        return Array.getLength(array);
    }

    public Object getValue(int index) {
        return Array.get(array, index);
    }
}
