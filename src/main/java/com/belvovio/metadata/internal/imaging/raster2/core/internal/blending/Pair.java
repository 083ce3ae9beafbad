package com.belvovio.metadata.internal.imaging.raster2.core.internal.blending;

/**
 * Simple pair class to return from functions.
 */
public class Pair<T1, T2> {

    /**
     * Both values are assigned once in the constructor and never changed.
     */
    private final T1 first;

    /**
     * Gets the first.
     *
     */
    public final T1 getFirst() {
        return first;
    }

    private final T2 second;

    /**
     * Gets the second.
     *
     */
    public final T2 getSecond() {


        return second;
    }

    public Pair(T1 value1, T2 value2) {
        first = value1;
        second = value2;
    }
}
