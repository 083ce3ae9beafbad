/*
 * Wraps an integer x/y pair from a record, converts it to Point or PointF, and gives it value
 * equality and hashing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.RecordValueBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class IntPoint extends RecordValueBase {

    private int x;
    private int y;

    public IntPoint() {
    }

    public IntPoint(int i, int i2) {
        this.x = i;
        this.y = i2;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int i) {
        this.x = i;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int i) {
        this.y = i;
    }

    public final Point toPoint() {
        return new Point(this.x, this.y);
    }

    /**
     * Returns a PointF built from the same x and y values, not a separate size type.
     */
    public final PointF toSize() {
        return new PointF(this.x, this.y);
    }

    protected final boolean isEqualTo(IntPoint intPoint) {
        return this.x == intPoint.x && this.y == intPoint.y;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Requires an exact class match, so a subclass with the same coordinates is not equal.
        if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this)) {
            return false;
        }
        return isEqualTo((IntPoint) obj);
    }

    @Override
    public int hashCode() {
        // For example, (1, 2) gives 1*397 = 397, then 397 ^ 2 = 399.
        return (this.x * 397) ^ this.y;
    }
}
