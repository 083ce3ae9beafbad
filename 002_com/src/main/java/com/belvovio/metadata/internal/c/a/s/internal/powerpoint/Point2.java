/*
 * Integer x/y point, read from a seekable stream as two signed 32-bit values and written back
 * through a byte writer in the same x-then-y order. Equality and hashing both use only the two
 * coordinates, so equal points hash alike. copy, clone and Clone all return a new point with the
 * same values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.core.api.shared.internal.hashing.Hashing;
import com.belvovio.metadata.internal.core.api.shared.internal.helpers.BinaryUtils;
import com.belvovio.metadata.internal.core.api.shared.internal.helpers.Logger2;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectUtil;

public class Point2 extends com.belvovio.metadata.internal.core.api.shared.internal.runtime.ChartRendererBase {
    public int x;
    public int y;

    static Point2 read(com.belvovio.metadata.internal.core.api.shared.internal.io.SeekableStream seekableStream) {
        Point2 point2 = new Point2();
        point2.x = BinaryUtils.readInt32(seekableStream);
        point2.y = BinaryUtils.readInt32(seekableStream);
        return point2;
    }

    public void write(com.belvovio.metadata.internal.core.api.shared.internal.io.StreamByteWriter writer) {
        writer.writeValue(Logger2.convertInt32(this.x));
        writer.writeValue(Logger2.convertInt32(this.y));
    }

    /**
     * A null target throws NullPointerException, because its fields are assigned directly.
     */
    public void copyTo(Point2 point2) {
        point2.x = this.x;
        point2.y = this.y;
    }

    public Point2 copy() {
        Point2 point2 = new Point2();
        copyTo(point2);
        return point2;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameCoordinates(Point2 point2) {
        return point2.x == this.x && point2.y == this.y;
    }

    @Override
    public int hashCode() {
        return Hashing.combine(this.x, this.y);
    }

    /**
     * Null and any non-Point2 object give false; an instance of a subclass is compared by its
     * coordinates alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (obj instanceof Point2) {
            return sameCoordinates((Point2) obj);
        }
        return false;
    }

    /**
     * Overrides the base class's Clone and behaves exactly like clone().
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
