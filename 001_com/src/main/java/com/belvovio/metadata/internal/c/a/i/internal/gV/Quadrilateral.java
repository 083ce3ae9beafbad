/*
 * Holds four corner points and provides whole-shape operations on them: construction from an
 * eight-value array, a rectangle or four points, copying, equality, bounding extents, diagonal
 * intersection, and per-corner add, subtract and multiply. Each corner is a final PointF2 field.
 * Setters overwrite a field's contents through copyTo, and getters return the live field objects.
 * The array form, the point array and enumeration all use the order top-left, top-right,
 * bottom-right, bottom-left. The offset, minus, scale and transform operations build a new
 * Quadrilateral rather than writing to this one's fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gV;

import com.belvovio.metadata.internal.c.a.i.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.Vector2;
import com.belvovio.metadata.internal.c.a.i.internal.aU.LayoutOptions;
import com.belvovio.metadata.internal.c.a.i.internal.lA.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.lA.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.lA.ArrayEnumerable;
import com.belvovio.metadata.internal.c.a.i.internal.lB.Enumerable;
import com.belvovio.metadata.internal.c.a.i.internal.lB.Enumerator;
import com.belvovio.metadata.internal.c.a.i.internal.lO.CultureInfo;
import com.belvovio.metadata.internal.c.a.i.internal.qE.CloneableBase;
import com.belvovio.metadata.internal.c.a.i.system.ValueType;
import com.belvovio.metadata.internal.c.a.i.internal.ao.PointF2;

import java.util.Iterator;

@ValueType
public class Quadrilateral extends CloneableBase implements Enumerable<PointF2> {

    public Quadrilateral() {
    }

    public Quadrilateral(double[] matrix) {
        this();

        if (matrix == null || matrix.length != 8)
            throw new LayoutOptions("Quadrilateral matrix must be not null and have exactly eight values.");

        setTopLeft(new PointF2(matrix[0], matrix[1]));
        setTopRight(new PointF2(matrix[2], matrix[3]));
        setBottomRight(new PointF2(matrix[4], matrix[5]));
        setBottomLeft(new PointF2(matrix[6], matrix[7]));
    }

    /**
     * Takes the corners from the rectangle's edges. For example, left 1, top 2, right 5, bottom 6
     * gives (1,2), (5,2), (5,6), (1,6).
     */
    public Quadrilateral(Rectangle2 rect) {
        this();

        setTopLeft(new PointF2(rect.getLeft(), rect.getTop()));
        setTopRight(new PointF2(rect.getRight(), rect.getTop()));
        setBottomRight(new PointF2(rect.getRight(), rect.getBottom()));
        setBottomLeft(new PointF2(rect.getLeft(), rect.getBottom()));
    }

    public Quadrilateral(PointF2 topLeft, PointF2 topRight, PointF2 bottomRight, PointF2 bottomLeft) {
        this();

        // The setters copy into this instance's own point objects, so none of the caller's points
        // is ever stored as a field here.
        setTopLeft(topLeft.copy());
        setTopRight(topRight.copy());
        setBottomRight(bottomRight.copy());
        setBottomLeft(bottomLeft.copy());
    }

    /**
     * Passes each corner of q and the vector, turned into a PointF2, to PointF2.subtract, then
     * builds a fresh Quadrilateral from the four results.
     */
    public static Quadrilateral transform(Quadrilateral q, Vector2 translate) {
        PointF2 p = new PointF2(translate.getX(), translate.getY());
        return new Quadrilateral(
                PointF2.subtract(q.topLeft, p),
                PointF2.subtract(q.topRight, p),
                PointF2.subtract(q.bottomRight, p),
                PointF2.subtract(q.bottomLeft, p)
        );
    }

    /**
     * Writes this quadrilateral's corner values into obj's corner points, so obj is the target.
     * Both copy and CloneTo depend on this direction.
     */
    public void copyFrom(Quadrilateral obj) {
        topLeft.copyTo(obj.topLeft);
        topRight.copyTo(obj.topRight);
        bottomRight.copyTo(obj.bottomRight);
        bottomLeft.copyTo(obj.bottomLeft);
    }

    /**
     * Creates an empty instance and writes this instance's corners into it.
     */
    public Quadrilateral copy() {
        Quadrilateral obj = new Quadrilateral();
        copyFrom(obj);
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (obj instanceof Quadrilateral) {
            Quadrilateral q = (Quadrilateral) obj;
            // Compares corners position by position. The same four points listed in a rotated
            // order are therefore not equal.
            return PointF2.equalsPoint(topLeft, q.topLeft)
                    && PointF2.equalsPoint(topRight, q.topRight)
                    && PointF2.equalsPoint(bottomRight, q.bottomRight)
                    && PointF2.equalsPoint(bottomLeft, q.bottomLeft);
        } else return false;
    }

    @Override
    public int hashCode() {
        // XOR ignores order, so permuted corners share a hash even though equals treats them as
        // different, which hashing allows.
        return topLeft.hashCode() ^ topRight.hashCode() ^ bottomRight.hashCode() ^ bottomLeft.hashCode();
    }

    public final double[] toDoubleArray() {
        double[] result = new double[8];
        result[0] = topLeft.getX();
        result[1] = topLeft.getY();
        result[2] = topRight.getX();
        result[3] = topRight.getY();
        result[4] = bottomRight.getX();
        result[5] = bottomRight.getY();
        result[6] = bottomLeft.getX();
        result[7] = bottomLeft.getY();
        return result;
    }

    /**
     * Fills a new four-element array with corner copies in the standard order. getEnumerator
     * iterates this array.
     */
    public final PointF2[] toPoints() {
        PointF2[] points = new PointF2[4];
        points[0] = topLeft.copy();
        points[1] = topRight.copy();
        points[2] = bottomRight.copy();
        points[3] = bottomLeft.copy();
        return points;
    }

    /**
     * Treats the diagonals as lines. Top-left to bottom-right has direction (a, b) and equation
     * a*y - b*x = c. Top-right to bottom-left has direction (d, e) and equation d*y - e*x = g. The
     * two are solved by Cramer's rule. For the unit square (0,0), (1,0), (1,1), (0,1): a=1, b=1,
     * c=0, d=-1, e=1, g=-1, the denominator is 2, and the result is (0.5, 0.5).
     */
    public final PointF2 getDiagonalIntersection() {
        // p[0] - p[2]
        double a = bottomRight.getX() - topLeft.getX();
        double b = bottomRight.getY() - topLeft.getY();
        double c = a * topLeft.getY() - b * topLeft.getX();

        // p[1] - p[3]
        double d = bottomLeft.getX() - topRight.getX();
        double e = bottomLeft.getY() - topRight.getY();
        double g = d * topRight.getY() - e * topRight.getX();

        // When the diagonals are parallel or one has zero length, e*a - b*d is 0. Double division
        // then yields infinite or NaN coordinates rather than an exception.
        double y = (e * c - b * g) / (e * a - b * d);
        double x = (d * c - a * g) / (e * a - b * d);
        return new PointF2(x, y);
    }

    /**
     * Finds the smallest x through nested two-argument MathUtils.min calls. Together with the max
     * and y variants, it gives the axis-aligned bounding box.
     */
    public final double getMinX() {
        return MathUtils.min(topLeft.getX(), MathUtils.min(topRight.getX(), MathUtils.min(bottomRight.getX(), bottomLeft.getX())));
    }

    public final double getMaxX() {
        return MathUtils.max(topLeft.getX(), MathUtils.max(topRight.getX(), MathUtils.max(bottomRight.getX(), bottomLeft.getX())));
    }

    public final double getMinY() {
        return MathUtils.min(topLeft.getY(), MathUtils.min(topRight.getY(), MathUtils.min(bottomRight.getY(), bottomLeft.getY())));
    }

    public final double getMaxY() {
        return MathUtils.max(topLeft.getY(), MathUtils.max(topRight.getY(), MathUtils.max(bottomRight.getY(), bottomLeft.getY())));
    }

    /**
     * Gives the bounding-box width. For example, corner x values 1, 4, 3, 0 give 4 - 0 = 4.
     * getHeight does the same on y.
     */
    public final double getWidth() {
        return getMaxX() - getMinX();
    }

    public final double getHeight() {
        return getMaxY() - getMinY();
    }

    @Override
    public String toString() {
        // Passes each coordinate through MathUtils.round with 10 and formats with the invariant
        // culture, so the text does not depend on the default locale. The eight values fill {0} to
        // {7} in corner order.
        return StringConcat.format(CultureInfo.getInvariant(),
                "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})",
                new Object[]{
                        MathUtils.round(topLeft.getX(), 10),
                        MathUtils.round(topLeft.getY(), 10),
                        MathUtils.round(topRight.getX(), 10),
                        MathUtils.round(topRight.getY(), 10),
                        MathUtils.round(bottomRight.getX(), 10),
                        MathUtils.round(bottomRight.getY(), 10),
                        MathUtils.round(bottomLeft.getX(), 10),
                        MathUtils.round(bottomLeft.getY(), 10)});
    }

    /**
     * Owned corner point. Because it is final, the getter always returns the same object, and the
     * setter overwrites its contents rather than replacing it.
     */
    private final PointF2 topLeft = new PointF2();

    /**
     * Returns the live field, so mutating the result changes this quadrilateral.
     */
    public final PointF2 getTopLeft() {
        return topLeft;
    }

    /**
     * value must be non-null; its coordinates are copied into the owned point.
     */
    public final void setTopLeft(PointF2 value) {
        value.copyTo(topLeft);
    }

    private final PointF2 topRight = new PointF2();

    public final PointF2 getTopRight() {
        return topRight;
    }

    public final void setTopRight(PointF2 value) {
        value.copyTo(topRight);
    }

    private final PointF2 bottomRight = new PointF2();

    public final PointF2 getBottomRight() {
        return bottomRight;
    }

    public final void setBottomRight(PointF2 value) {
        value.copyTo(bottomRight);
    }

    private final PointF2 bottomLeft = new PointF2();

    public final PointF2 getBottomLeft() {
        return bottomLeft;
    }

    public final void setBottomLeft(PointF2 value) {
        value.copyTo(bottomLeft);
    }

    /**
     * Builds a new Quadrilateral from PointF2.add applied to each corner with offsets. minus and
     * scale follow the same pattern with PointF2.subtract and PointF2.multiply.
     */
    public final Quadrilateral offset(PointF2 offsets) {
        return new Quadrilateral(
                PointF2.add(topLeft, offsets),
                PointF2.add(topRight, offsets),
                PointF2.add(bottomRight, offsets),
                PointF2.add(bottomLeft, offsets)
        );
    }

    public final Quadrilateral minus(PointF2 offsets) {
        return new Quadrilateral(
                PointF2.subtract(topLeft, offsets),
                PointF2.subtract(topRight, offsets),
                PointF2.subtract(bottomRight, offsets),
                PointF2.subtract(bottomLeft, offsets)
        );
    }

    public final Quadrilateral scale(PointF2 scales) {
        return new Quadrilateral(
                PointF2.multiply(topLeft, scales),
                PointF2.multiply(topRight, scales),
                PointF2.multiply(bottomRight, scales),
                PointF2.multiply(bottomLeft, scales)
        );
    }

    @Override
    public final Enumerator<PointF2> getEnumerator() {
        // Iterates the array that toPoints builds at call time.
        return ArrayEnumerable.wrap(toPoints()).toEnumerator();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Casts obj, so any non-Quadrilateral throws ClassCastException, and null fails inside
        // copyFrom.
        copyFrom((Quadrilateral) obj);
    }

    @Override
    public Iterator iterator() {
        // Delegates to getEnumerator, whose Enumerator result is returned here as an Iterator.
        return getEnumerator();
    }
}
