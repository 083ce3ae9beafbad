package com.belvovio.metadata.internal.c.a.i.internal.util;

/**
 * Class for boxing primitives. Can be used as a reference class.
 *
 * @param <E> type of the boxed value
 */
public class Box<E> {

    public E value;

    public Box(E value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns null rather than "null" when nothing is boxed.
        return value != null ? value.toString() : null;
    }
}
