/*
 * Rectangle stored as four short edges with plain accessors, which toRectangle converts to a
 * Rectangle2 given by corner and size.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;

public class ShortRect extends RecordValueBase {
    public final short getLeft() {
        return this.left;
    }

    public final void setLeft(short value) {
        this.left = value;
    }

    private short left;

    public final short getTop() {
        return this.top;
    }

    public final void setTop(short value) {
        this.top = value;
    }

    private short top;

    public final short getRight() {
        return this.right;
    }

    public final void setRight(short value) {
        this.right = value;
    }

    private short right;

    public final short getBottom() {
        return this.bottom;
    }

    public final void setBottom(short value) {
        this.bottom = value;
    }

    private short bottom;

    public final Rectangle2 toRectangle() {
        // Passes left and top, then right minus left and bottom minus top as the size. The shorts
        // widen to int before subtracting, so left -32768 and right 32767 give 65535 instead of
        // wrapping.
        return new Rectangle2(this.getLeft(), this.getTop(), this.getRight() - this.getLeft(), this.getBottom() - this.getTop());
    }
}
