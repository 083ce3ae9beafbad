/*
 * Pairs a width and a height held as longs. It offers a narrowing conversion to ImageSize, a text
 * form, and value equality over the two fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class LongSize extends RecordValueBase {
    public LongSize() {
    }

    public LongSize(long width, long height) {
        this.width = width;
        this.height = height;
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long value) {
        this.width = value;
    }

    private long width;

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long value) {
        this.height = value;
    }

    private long height;

    public final ImageSize toIntSize() {
        // Each cast keeps only the low 32 bits, so a width of 4294967296 becomes 0 and a width of
        // 2147483648 becomes -2147483648.
        return new ImageSize((int) this.width, (int) this.height);
    }

    public String toString() {
        return StringHelper.format("Cx: {0}, Cy: {1}", this.width, this.height);
    }

    protected final boolean isSameSize(LongSize newSize) {
        return (this.width == newSize.width &&
                this.height == newSize.height);
    }

    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals((Object) null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
            return false;
        }

        return isSameSize((LongSize) obj);

    }

    public int hashCode() {
        // The casts apply before the multiply, so width 1 and height 2 give 1*397 ^ 2 = 399.
        // Values that differ only above bit 31 hash alike.
        return (int) this.width * 397 ^ (int) this.height;
    }
}
