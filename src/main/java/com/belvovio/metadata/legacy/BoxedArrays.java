package com.belvovio.metadata.legacy;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies collections of boxed values into arrays.
 */
final class BoxedArrays {
    private BoxedArrays() {
    }

    static int[] toIntArray(Iterable<Integer> values) {
        List<Integer> list = toList(values);
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    static byte[] toByteArray(Iterable<Byte> values) {
        List<Byte> list = toList(values);
        byte[] result = new byte[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    static <T> T[] toArray(Iterable<? extends T> values, T[] array) {
        return toList(values).toArray(array);
    }

    private static <T> List<T> toList(Iterable<? extends T> values) {
        List<T> list = new ArrayList<T>();
        for (T value : values) {
            list.add(value);
        }
        return list;
    }
}
