/*
 * Holds an offset, a length and an array of RgbColor segments, with plain accessors and no
 * validation. The length is not checked against the array size, and setSegments keeps the caller's
 * array reference, so later changes to that array show through.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;

public class SpanList extends RecordValueBase {
    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    private int offset;

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    private int length;

    public final RgbColor[] getSegments() {
        return this.segments;
    }

    public final void setSegments(RgbColor[] value) {
        this.segments = value;
    }

    private RgbColor[] segments;
}
