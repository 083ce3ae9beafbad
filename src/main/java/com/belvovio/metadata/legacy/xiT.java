package com.belvovio.metadata.legacy;

/**
 * Limits what the evaluation mode hands out.
 */
final class xiT {
    private xiT() {
    }

    /** The items when licensed; the empty array in evaluation mode. */
    static <T> T[] a(T[] items, boolean licensed, T[] empty) {
        return licensed ? items : empty;
    }
}
