/*
 * Common base of the primitive-array segments; it passes handle and position unchanged to
 * GenericSegment's checks.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

public abstract class ObjectSegment extends GenericSegment<Object> {

    protected ObjectSegment(Object array, int offset, int length) {
        super(array, offset, length);
    }
}
