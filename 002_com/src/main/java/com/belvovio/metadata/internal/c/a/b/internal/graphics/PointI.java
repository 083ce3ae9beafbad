/*
 * Holds a mutable integer 2D point backed by java.awt.Point, with offsetting, equality helpers,
 * invariant-culture text and conversions to and from PointF and AWT points. Conversions to and
 * from AWT reuse the same Point object, so changes made through either side show up in the other.
 * Copies made with copy() get a new Point. Rounding and truncation from floats are delegated to
 * PointF.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.ported.dotnet.system.internal.array.PortedClass;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.globalization.CultureInfo2;

import java.awt.Point;

@PortedClass
public class PointI extends ObjectBase
{
    private Point point = new Point(0, 0);

    public PointI()
    {
    }

    /**
     * Stores the given Point without copying, so this point and the caller's Point stay linked.
     */
    private PointI(Point point)
    {
        this.point = point;
    }

    public static boolean equalPoints(PointI left, PointI right)
    {
        return (left.getX() == right.getX() && left.getY() == right.getY());
    }

    /**
     * The exact negation of equalPoints.
     */
    public static boolean notEqualPoints(PointI left, PointI right)
    {
        return (left.getX() != right.getX() || left.getY() != right.getY());
    }

    public static PointF toFloatPoint(PointI value)
    {
        return new PointF(value.getX(), value.getY());
    }

    public PointI(int x, int y)
    {
        this.point = new Point(x, y);
    }

    public boolean isEmpty()
    {
        return (this.getX() == 0 && this.getY() == 0);
    }

    public int getX()
    {
        return this.point.x;
    }

    public void setX(int value)
    {
        this.point.x = value;
    }

    public int getY()
    {
        return this.point.y;
    }

    public void setY(int value)
    {
        this.point.y = value;
    }

    public int hashCode()
    {
        // Plain XOR, so swapped coordinates collide: (3, 5) and (5, 3) both hash to 6.
        return this.getX() ^ this.getY();
    }

    public void offset(int offsetX, int offsetY)
    {
        // Int addition wraps on overflow, e.g. Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
        this.point.x += offsetX;
        this.point.y += offsetY;
    }

    public String toString()
    {
        // Uses the invariant culture, so the text does not change with the thread culture.
        return StringUtils.format("{{X={0},Y={1}}}", new Object[]{
            HexIntFormatter.format(this.getX(), CultureInfo2.getInvariantCulture()),
            HexIntFormatter.format(this.getY(), CultureInfo2.getInvariantCulture())});
    }

    public void offsetByPoint(PointI pos)
    {
        this.offset(pos.getX(), pos.getY());
    }

    public void copyTo(PointI value)
    {
        value.setX(this.getX());
        value.setY(this.getY());
    }

    public PointI copy()
    {
        PointI copy = new PointI();
        this.copyTo(copy);
        return copy;
    }

    public Object clone()
    {
        return copy();
    }

    private boolean pointEquals(PointI value)
    {
        return value.getX() == this.getX() && value.getY() == this.getY();
    }

    public boolean equals(Object value)
    {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, value))
        {
            return true;
        }

        if (!(value instanceof PointI))
        {
            return false;
        }

        return pointEquals((PointI) value);
    }

    public static boolean areEqual(PointI arg1, PointI arg2)
    {
        // Delegates to equals on arg1, so a null arg1 throws NullPointerException.
        return arg1.equals(arg2);
    }

    public static PointI defaultInstance = new PointI();

    public static PointI fromAwtPoint(Point point)
    {
        // A null AWT point maps to the origin rather than to null.
        if (point == null) {
            return new PointI(0, 0);
        }

        return new PointI(point);
    }

    public static Point toAwtPoint(PointI p)
    {
        if (p == null){
            return null;
        }

        // Returns the internal Point itself, so changing it moves this PointI as well.
        return p.point;
    }

    public PointF toPointF() {
        return PointF.fromPointI(this);
    }

    /**
     * Truncates toward zero through PointF.toIntPoint; roundToPoint uses Math.round instead.
     */
    public static PointI truncateToPoint(PointF size)
    {
        return size.toIntPoint();
    }

    public static PointI roundToPoint(PointF size)
    {
        return size.toRoundedPoint();
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
