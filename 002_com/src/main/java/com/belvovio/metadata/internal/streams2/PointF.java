/*
 * Float counterpart of Point2: a mutable x/y pair whose shared empty value is handed out only as a
 * copy, with equality based on exact float comparison of both coordinates.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.streams2.internal.util.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.util.SyncLock;
import com.belvovio.metadata.internal.streams2.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.streams2.internal.lang.BaseObject;
import com.belvovio.metadata.internal.streams2.system.ApiMarker;

@ApiMarker
public final class PointF extends BaseObject {
    @SyncLock
    private static final PointF empty = new PointF();
    private float x;
    private float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static PointF getEmpty() {
        return empty.copy();
    }

    /**
     * Uses ==, so -0.0 counts as zero, and a NaN coordinate is never empty.
     */
    public boolean isEmpty() {
        return x == 0.0F && y == 0.0F;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    /**
     * Float ==, so a point holding NaN never equals anything, not even itself; both arguments must
     * be non-null.
     */
    public static boolean areEqual(PointF left, PointF right) {
        return left.x == right.x && left.y == right.y;
    }

    public static boolean areNotEqual(PointF left, PointF right) {
        return !areEqual(left, right);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        PointF comp = obj instanceof PointF ? (PointF) obj : null;
        if (comp == null) {
            return false;
        }

        // Note value type, direct compare is ok
        return (comp.x == x) && (comp.y == y);
    }

    @Override
    public int hashCode() {
        // Truncates each coordinate to int, with x in the upper 16 bits and y in the lower 16,
        // e.g. (1.7, 2.2) gives 65538. Points that differ only in fractions share a hash, and 0.0
        // and -0.0 hash alike, as equality requires.
        return (int) x << 16 | (int) y & 65535;
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CultureInfo2.getCurrentCulture(), "{{X={0}, Y={1}}}", new Object[]{x, y});
    }

    public void copyTo(PointF targetObject) {
        targetObject.x = x;
        targetObject.y = y;
    }

    public PointF copy() {
        PointF result = new PointF();
        copyTo(result);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object targetObject) {
        // Casts the target, so a non-PointF object throws ClassCastException.
        copyTo((PointF) targetObject);
    }
}
