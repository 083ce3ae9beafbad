/*
 * Mutable integer point that keeps its coordinates in a private java.awt.Point, which the getters,
 * setters and offset read and update in place. Static helpers convert to and from PointF2, either
 * truncating by cast or rounding through PointF2, and toAwtPoint hands out a separate Point.
 * Equality and hashing use only X and Y, and duplicate, clone and Clone each return a new
 * independent point. Empty is one shared instance at (0, 0), so setting its coordinates changes it
 * for every holder.
 */
package com.belvovio.metadata.internal.drawing.geometry;

import com.belvovio.metadata.internal.core.api.shared.internal.formatting.FormatProviders;
import com.belvovio.metadata.internal.core.api.shared.internal.structs.StructBase;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Int32Formatter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.IntegerConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.ValueType;

import java.awt.Point;

@ValueType
public class IntPoint extends StructBase
{
    private Point location;
    public static IntPoint Empty;
    
    public IntPoint() {
        this.location = new Point(0, 0);
    }
    
    /**
     * The casts truncate toward zero, so (2.7, -2.7) becomes (2, -2); floats out of int range
     * clamp to the int limits and NaN becomes 0.
     */
    public static IntPoint fromPointF(final PointF2 ptf) {
        final int x = (int)ptf.getX();
        final int y = (int)ptf.getY();
        return new IntPoint(x, y);
    }
    
    public static boolean isNotEqual(final IntPoint first, final IntPoint second) {
        return first.getX() != second.getX() || first.getY() != second.getY();
    }
    
    /**
     * Widening int to float can lose precision above 2^24, so 16777217 becomes 16777216.
     */
    public static PointF2 toPointF(final IntPoint ip) {
        return new PointF2(ip.getX(), ip.getY());
    }
    
    public IntPoint(final int x, final int y) {
        this.location = new Point(x, y);
    }
    
    public int getX() {
        return this.location.x;
    }
    
    public void setX(final int x) {
        this.location.x = x;
    }
    
    public int getY() {
        return this.location.y;
    }
    
    public void setY(final int y) {
        this.location.y = y;
    }
    
    @Override
    public int hashCode() {
        // Consistent with equals because it uses only X and Y; (1, 2) and (2, 1) both hash to 3,
        // and any (n, n) hashes to 0.
        return this.getX() ^ this.getY();
    }
    
    public void offset(final int dx, final int dy) {
        // Both additions wrap around on int overflow.
        this.location.x += dx;
        this.location.y += dy;
    }
    
    @Override
    public String toString() {
        return IntegerConverter.format("{{X={0},Y={1}}}", new Object[] { Int32Formatter.format(this.getX(), FormatProviders.getIntFormat()), Int32Formatter.format(this.getY(), FormatProviders.getIntFormat()) });
    }
    
    public void offsetBy(final IntPoint ip) {
        this.offset(ip.getX(), ip.getY());
    }
    
    /**
     * Writes into the target's own Point, so the target keeps its Point instance.
     */
    public void copyTo(final IntPoint target) {
        target.setX(this.getX());
        target.setY(this.getY());
    }
    
    public IntPoint duplicate() {
        final IntPoint ret = new IntPoint();
        this.copyTo(ret);
        return ret;
    }
    
    @Override
    public Object clone() {
        return this.duplicate();
    }
    
    private boolean isSameLocation(final IntPoint another) {
        return another.getX() == this.getX() && another.getY() == this.getY();
    }
    
    @Override
    public boolean equals(final Object obj) {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntPoint)) {
            return false;
        }
        final IntPoint another = (IntPoint)obj;
        return this.isSameLocation(another);
    }
    
    /**
     * Throws NullPointerException when a is null; a null b reaches equals and yields false.
     */
    public static boolean areEqual(final IntPoint a, final IntPoint b) {
        return a.equals(b);
    }
    
    public static Point toAwtPoint(final IntPoint ip) {
        if (ip == null) {
            return null;
        }
        // Returns a copy of the internal Point, so changing it does not change this IntPoint.
        return new Point(ip.location);
    }
    
    public static IntPoint fromPointFTruncated(final PointF2 pf) {
        return pf.toIntPoint();
    }
    
    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public static IntPoint fromPointFRounded(final PointF2 pf) {
        return pf.toRoundedIntPoint();
    }
    
    @Override
    public Object Clone() {
        return this.duplicate();
    }
    
    static {
        IntPoint.Empty = new IntPoint();
    }
}
