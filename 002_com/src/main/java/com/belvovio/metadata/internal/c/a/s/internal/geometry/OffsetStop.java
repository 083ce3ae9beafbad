/*
 * Pairs an integer position with a double offset. The values can only be set, and copy and clone
 * build a new stop with the same two values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.Duplicable;

public final class OffsetStop implements Duplicable {
    public void setPosition(int value) {
        position = value;
    }

    private int position;

    public void setOffset(double value) {
        offset = value;
    }

    private double offset;

    public OffsetStop(int position, double offset) {
        setPosition(position);
        setOffset(offset);
    }

    public OffsetStop copy() {
        return new OffsetStop(position, offset);
    }

    @Override
    public Object clone() {
        return copy();
    }
}
