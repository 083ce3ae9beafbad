package com.belvovio.metadata.legacy;

/**
 * Limits what the evaluation mode hands out: the first five items, as PptFormat and VisioFormat
 * keep of their properties.
 */
final class xiT {
    private xiT() {
    }

    /** The items when licensed; their first five in evaluation mode. */
    static <T> T[] a(T[] items, boolean licensed, T[] empty) {
        if (licensed || items.length <= 5) {
            return items;
        }
        return java.util.Arrays.asList(items).subList(0, 5).toArray(empty);
    }
}
