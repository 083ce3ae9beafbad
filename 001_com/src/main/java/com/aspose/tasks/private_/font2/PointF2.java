package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.globalization.NumberFormat;
import com.aspose.tasks.private_.system.ColorRounding;
import com.aspose.tasks.private_.system.ICreatable;
import com.aspose.tasks.private_.system.ValueBase;

import java.awt.geom.Point2D;

/**
 * Represents an ordered pair of floating-point x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@ApiMarker
public class PointF2 extends ValueBase {
    /**
     * Initializes a new instance located at the origin.
     */
    public PointF2() {
    }

    /**
     * Every constructor leaves this non-null; the (x, y) constructor replaces the object made by
     * this initializer.
     */
    private Point2D.Float point = new Point2D.Float(0.0f, 0.0f);

    /**
     * Exact float comparison: 0.0f equals -0.0f, and NaN never equals anything, not even itself.
     * isNotEqual always returns the negation of this.
     */
    public static boolean isEqual(PointF2 a, PointF2 b) {
        return a.getX() == b.getX() && a.getY() == b.getY();
    }

    public static boolean isNotEqual(PointF2 a, PointF2 b) {
        return a.getX() != b.getX() || a.getY() != b.getY();
    }

    /**
     * Initializes a new instance of the point using the specified coordinates.
     *
     * @param x The x coordinate of this PointF2.
     * @param y The y coordinate of this PointF2.
     */
    public PointF2(float x, float y) {
        this.point = new Point2D.Float(x, y);
    }

    /**
     * -0.0f also counts as zero, because the comparison is by value.
     */
    public boolean isZero() {
        return ((getX() == 0.0) && (getY() == 0.0));
    }

    /**
     * Gets or sets the x-coordinate of this PointF2 structure.
     */
    public float getX() {
        return point.x;
    }

    public void setX(float x) {
        point.x = x;
    }

    /**
     * Gets or sets the y-coordinate of this PointF2 structure.
     */
    public float getY() {
        return point.y;
    }

    public void setY(float y) {
        point.y = y;
    }

    /**
     * Returns a hash code for this PointF2.
     *
     * @return An integer value that specifies a hash value for this PointF2.
     */
    public int hashCode() {
        // Coordinates are truncated to int before the XOR, so (1.2, 3.7) and (1.9, 3.1) both hash
        // to 1 ^ 3 = 2. Points that compare equal still get equal hashes.
        return (int) getX() ^ (int) getY();
    }

    /**
     * Converts this Point to a human readable string.
     *
     * @return A string that represents this Point.
     */
    public String toString() {
        return StringFormatter.format("{{X={0}, Y={1}}}",
                new Object[]{FloatUtil.format(getX(), NumberFormat.getNumberCulture()), FloatUtil.format(getY(), NumberFormat.getNumberCulture())});
    }

    /**
     * Copies the coordinates of this point into the given point.
     */
    public void copyTo(PointF2 value) {
        value.setX(getX());
        value.setY(getY());
    }

    public PointF2 copy() {
        PointF2 temp = new PointF2();
        copyTo(temp);
        return temp;
    }

    public Object clone() {
        return copy();
    }

    private boolean isSameAs(PointF2 other) {
        return (other.getX() == getX()) && (other.getY() == getY());
    }

    public boolean equals(Object other) {
        // With assertions enabled, a null argument fails here with AssertionError; otherwise the
        // next check returns false.
        assert other != null;
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        // The same-instance check also makes a point with NaN coordinates equal to itself.
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof PointF2)) {
            return false;
        }
        return isSameAs((PointF2) other);
    }

    /**
     * Truncates toward zero: (-1.7, 2.9) gives (-1, 2).
     */
    public ImageBounds toPoint() {
        return new ImageBounds((int) getX(), (int) getY());
    }

    /**
     * Math.round rounds halves up: (-1.5, 2.5) gives (-1, 3).
     */
    public ImageBounds toRoundedPoint() {
        return new ImageBounds(Math.round(getX()), Math.round(getY()));
    }

    public static PointF2 fromPoint(ImageBounds point) {
        return new PointF2(point.getX(), point.getY());
    }

    public Object Clone() {
        return copy();
    }

    /**
     * One shared mutable instance: setX or setY on it changes it for every user, so copy() it
     * before modifying.
     */
    public static PointF2 EMPTY = new PointF2();

    static {
        // Registered in the static initializer, so the factory exists once PointF2 is initialized;
        // each call makes a new point at the origin.
        ColorRounding.register(PointF2.class, new ICreatable() {
            public Object createInstance() {
                return create();
            }

            public PointF2 create() {
                return new PointF2();
            }
        });
    }
}
