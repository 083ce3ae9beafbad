package com.belvovio.metadata.internal.imaging.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry4.DoublePoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.ApiAttribute;

/**
 * Represents geometry of quadrilateral.
 */
@ApiAttribute
public class Quadrilateral extends CloneableBase implements IIterable<DoublePoint> {

    /**
     * Format string for quadrilateral represention.
     */
    public static final String FORMAT = "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})";

    /**
     * Top left corner
     */
    public DoublePoint TopLeft = new DoublePoint();

    /**
     * Top right corner
     */
    public DoublePoint TopRight = new DoublePoint();

    /**
     * Bottom right corner
     */
    public DoublePoint BottomRight = new DoublePoint();

    /**
     * Bottom left corner
     */
    public DoublePoint BottomLeft = new DoublePoint();

    /**
     * Initializes a new instance of the {@link Quadrilateral} class.
     */
    public Quadrilateral() {
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class with the specified values.
     * Corners clockwise matrix.
     *
     * @param matrix The matrix.
     */
    public Quadrilateral(double[] matrix) {

        // A null array or one whose length is not exactly eight is rejected before any corner is
        // set, so a partial quadrilateral is never built from bad input.
        if (matrix == null || matrix.length != 8) {
            throw new ImagingException("Quadrilateral matrix must be not null and have exactly eight values.");
        }

        // Values are read as x, y pairs in clockwise order from the top left. For example, {0,0,
        // 4,0, 4,3, 0,3} gives TopLeft (0,0), TopRight (4,0), BottomRight (4,3) and BottomLeft
        // (0,3).
        this.TopLeft = new DoublePoint(matrix[0], matrix[1]);
        this.TopRight = new DoublePoint(matrix[2], matrix[3]);
        this.BottomRight = new DoublePoint(matrix[4], matrix[5]);
        this.BottomLeft = new DoublePoint(matrix[6], matrix[7]);
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class with the specified values.
     *
     * @param rectangle The rectangle to construct corners.
     */
    public Quadrilateral(Rectangle2 rectangle) {
        // this() leaves four default corners in place, and the lines below then replace each one
        // with a point taken from the rectangle's edges.
        this();
        this.TopLeft = new DoublePoint(rectangle.getLeft(), rectangle.getTop());
        this.TopRight = new DoublePoint(rectangle.getRight(), rectangle.getTop());
        this.BottomRight = new DoublePoint(rectangle.getRight(), rectangle.getBottom());
        this.BottomLeft = new DoublePoint(rectangle.getLeft(), rectangle.getBottom());
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class with the specified values.
     * Corners clockwise matrix.
     *
     * @param points The points.
     */
    public Quadrilateral(DoublePoint[] points) {

        if (points == null || points.length != 4) {
            throw new ImagingException("Quadrilateral corners must be not null and have exactly four corners.");
        }

        // Each corner is written into this instance's own DoublePoint through copyTo rather than
        // by assigning the array element. A null element throws before the remaining corners are
        // written.
        points[0].copyTo(this.TopLeft);
        points[1].copyTo(this.TopRight);
        points[2].copyTo(this.BottomRight);
        points[3].copyTo(this.BottomLeft);
    }

    /**
     * Initializes a new instance of the {@link Quadrilateral} class with the specified values.
     *
     * @param topLeft     The top left.
     * @param topRight    The top right.
     * @param bottomRight The bottom right.
     * @param bottomLeft  The bottom left.
     */
    public Quadrilateral(DoublePoint topLeft, DoublePoint topRight, DoublePoint bottomRight, DoublePoint bottomLeft) {
        // Any null argument throws at its copyTo call. The corners before it will already have
        // been written.
        topLeft.copyTo(this.TopLeft);
        topRight.copyTo(this.TopRight);
        bottomRight.copyTo(this.BottomRight);
        bottomLeft.copyTo(this.BottomLeft);
    }

    /**
     * Returns the corner coordinates as x, y pairs in clockwise order starting at the top left.
     *
     * @return The eight coordinate values.
     */
    public final double[] toArray() {
        // For example, a quadrilateral from the rectangle with left 0, top 0, right 4 and bottom 3
        // returns {0,0, 4,0, 4,3, 0,3}.
        double[] result = new double[]{this.TopLeft.getX(), this.TopLeft.getY(), this.TopRight.getX(), this.TopRight.getY(), this.BottomRight.getX(), this.BottomRight.getY(), this.BottomLeft.getX(), this.BottomLeft.getY()};
        return result;
    }

    /**
     * Checks every corner with {@link DoublePoint#isEmpty()}.
     *
     * @return {@code true} if the check holds for all four corners.
     */
    public final boolean isFinite() {
        return this.TopLeft.isEmpty() && this.TopRight.isEmpty() && this.BottomRight.isEmpty() && this.BottomLeft.isEmpty();
    }

    /**
     * Returns copies of the corners in clockwise order starting at the top left.
     *
     * @return The four corners.
     */
    public final DoublePoint[] toPoints() {
        DoublePoint[] result;
        // copyTo writes into result[0..3], so the new array must already hold DoublePoint
        // instances in all four slots.
        DoublePoint[] array = (DoublePoint[]) (DoublePoint[]) SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(DoublePoint.class), 4));
        result = array;
        // The output order matches toArray and the matrix constructor: top left, top right, bottom
        // right, bottom left.
        this.TopLeft.copyTo(result[0]);
        this.TopRight.copyTo(result[1]);
        this.BottomRight.copyTo(result[2]);
        this.BottomLeft.copyTo(result[3]);
        return result;
    }

    /**
     * Creates the new instance of the {@link Quadrilateral} which is offset by the specified value.
     *
     * @param q1     The source rectangle.
     * @param offset The offset.
     * @return The {@link Quadrilateral}
     */
    public static Quadrilateral offset(Quadrilateral q1, PointF2 offset) {
        // The float offset is converted to a DoublePoint once and applied to every corner. For
        // example, corner (1, 2) with offset (3, 4) becomes (4, 6).
        DoublePoint p = new DoublePoint(offset.getX(), offset.getY());
        return new Quadrilateral(
                DoublePoint.add(q1.TopLeft, p),
                DoublePoint.add(q1.TopRight, p),
                DoublePoint.add(q1.BottomRight, p),
                DoublePoint.add(q1.BottomLeft, p));
    }

    /**
     * Creates the new instance of the {@link Quadrilateral} which is unoffset by the specified value.
     *
     * @param q1     The source rectangle.
     * @param offset The offset.
     * @return The {@link Quadrilateral}
     */
    public static Quadrilateral unoffset(Quadrilateral q1, PointF2 offset) {
        // The offset is subtracted from every corner, so a value produced by offset with the same
        // argument maps back to its original corners.
        DoublePoint p = new DoublePoint(offset.getX(), offset.getY());
        return new Quadrilateral(
                DoublePoint.subtract(q1.TopLeft, p),
                DoublePoint.subtract(q1.TopRight, p),
                DoublePoint.subtract(q1.BottomRight, p),
                DoublePoint.subtract(q1.BottomLeft, p));
    }

    /**
     * Determines whether the specified values all are approximately equal.
     *
     * @param q1 The first value.
     * @param q2 The second value.
     * @return {@code true} if values all are approximately equal; otherwise, {@code false}.
     */
    public static boolean isEqual(Quadrilateral q1, Quadrilateral q2) {
        // Both arguments must be non-null, because corner fields are read directly.
        return DoublePoint.approxEquals(q1.TopLeft, q2.TopLeft)
                && DoublePoint.approxEquals(q1.TopRight, q2.TopRight)
                && DoublePoint.approxEquals(q1.BottomRight, q2.BottomRight)
                && DoublePoint.approxEquals(q1.BottomLeft, q2.BottomLeft);
    }

    /**
     * Determines whether any pair of corresponding corners is not approximately equal.
     *
     * @param q1 The first value.
     * @param q2 The second value.
     * @return {@code true} if at least one pair of corners differs; otherwise, {@code false}.
     */
    public static boolean isNotEqual(Quadrilateral q1, Quadrilateral q2) {
        // This is the exact negation of isEqual, so for any pair exactly one of the two returns
        // true.
        return !(DoublePoint.approxEquals(q1.TopLeft, q2.TopLeft)
                && DoublePoint.approxEquals(q1.TopRight, q2.TopRight)
                && DoublePoint.approxEquals(q1.BottomRight, q2.BottomRight)
                && DoublePoint.approxEquals(q1.BottomLeft, q2.BottomLeft));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Quadrilateral)) {
            return false;
        }

        Quadrilateral that = (Quadrilateral) o;

        // Corners are compared pairwise by position with approxEquals, so the same points in a
        // different order do not count as equal.
        return DoublePoint.approxEquals(this.TopLeft, that.TopLeft)
                && DoublePoint.approxEquals(this.TopRight, that.TopRight)
                && DoublePoint.approxEquals(this.BottomRight, that.BottomRight)
                && DoublePoint.approxEquals(this.BottomLeft, that.BottomLeft);
    }

    @Override
    public int hashCode() {
        // XOR does not depend on order, so two quadrilaterals whose corners are permuted produce
        // the same hash.
        return this.TopLeft.hashCode()
                ^ this.TopRight.hashCode()
                ^ this.BottomRight.hashCode()
                ^ this.BottomLeft.hashCode();
    }

    @Override
    public final IIterator<DoublePoint> iterator() {
        // Iteration walks the array built by toPoints, so corners come out in the same clockwise
        // order starting at the top left.
        return SystemArray.<DoublePoint>asList(toPoints()).iterator();
    }

    @Override
    public String toString() {
        // The invariant culture keeps the number format independent of the current locale. The
        // eight arguments fill FORMAT placeholders {0} to {7} in clockwise corner order.
        return StringHelper.format(CultureInfo.getInvariantCulture(),
                FORMAT,
                new Object[]{
                this.TopLeft.getX(), this.TopLeft.getY(),
                this.TopRight.getX(), this.TopRight.getY(),
                this.BottomRight.getX(), this.BottomRight.getY(),
                this.BottomLeft.getX(), this.BottomLeft.getY()});
    }

    /**
     * Implements operator + (Quadrilateral, Point).
     *
     * @param offset The offset.
     * @return The {@link Quadrilateral}
     */
    public final Quadrilateral plus(DoublePoint offset) {
        return new Quadrilateral(
            DoublePoint.add(this.TopLeft, offset),
            DoublePoint.add(this.TopRight, offset),
            DoublePoint.add(this.BottomRight, offset),
            DoublePoint.add(this.BottomLeft, offset));
    }

    /**
     * Implements operator - (Quadrilateral, Point).
     *
     * @param offset The offset.
     * @return The {@link Quadrilateral}
     */
    public final Quadrilateral minus(DoublePoint offset) {
        return new Quadrilateral(
            DoublePoint.subtract(this.TopLeft, offset),
            DoublePoint.subtract(this.TopRight, offset),
            DoublePoint.subtract(this.BottomRight, offset),
            DoublePoint.subtract(this.BottomLeft, offset));
    }

    /**
     * Implements operator \* (Quadrilateral, Point).
     *
     * @param scale The scale.
     * @return The {@link Quadrilateral}
     */
    public final Quadrilateral times(DoublePoint scale) {
        // The same scale point is applied to all four corners, and a new instance is returned each
        // time.
        return new Quadrilateral(
            DoublePoint.multiply(this.TopLeft, scale),
            DoublePoint.multiply(this.TopRight, scale),
            DoublePoint.multiply(this.BottomRight, scale),
            DoublePoint.multiply(this.BottomLeft, scale));
    }

    /**
     * Implements operator / (Quadrilateral, Point).
     *
     * @param scale The scale.
     * @return The {@link Quadrilateral}
     */
    public final Quadrilateral dividedBy(DoublePoint scale) {
        return new Quadrilateral(
            DoublePoint.divide(this.TopLeft, scale),
            DoublePoint.divide(this.TopRight, scale),
            DoublePoint.divide(this.BottomRight, scale),
            DoublePoint.divide(this.BottomLeft, scale));
    }

    /**
     * Copies the corners of this quadrilateral into the specified one.
     *
     * @param other The destination.
     */
    public void assign(Quadrilateral other) {
        // The direction is from this to other: other's existing corner objects are overwritten,
        // while this instance is left unchanged. other must not be null.
        this.TopLeft.copyTo(other.TopLeft);
        this.TopRight.copyTo(other.TopRight);
        this.BottomRight.copyTo(other.BottomRight);
        this.BottomLeft.copyTo(other.BottomLeft);
    }

    public Quadrilateral copy() {
        // The default constructor supplies fresh corner objects, which assign then fills, so the
        // result does not hold this instance's DoublePoint references.
        Quadrilateral other = new Quadrilateral();
        assign(other);
        return other;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object other) {
        // An argument that is not a Quadrilateral fails with ClassCastException before anything is
        // written.
        assign((Quadrilateral) other);
    }
}
