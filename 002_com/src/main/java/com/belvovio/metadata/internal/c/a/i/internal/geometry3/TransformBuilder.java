/*
 * Models a quadrilateral as four corner points kept in final fields whose objects never change.
 * Setters copy values into those objects, while getters hand out the live objects. Corners can be
 * built from an eight-value array, a rectangle or four points. They read back in the same order
 * (top-left, top-right, bottom-right, bottom-left) as an array, a point array or an iteration over
 * copies. The arithmetic helpers return new quadrilaterals with every corner changed alike, and
 * equality compares corners within a tolerance.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry3;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.points.PointD;
import com.belvovio.metadata.internal.core.api.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.core.api.imaging.internal.collections.Enumerable;
import com.belvovio.metadata.internal.core.api.imaging.internal.collections.EnumeratorSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.core.api.imaging.internal.objects.BaseObject;
import com.belvovio.metadata.internal.core.api.imaging.system.ApiMarker;

import java.util.Iterator;

@ApiMarker
public class TransformBuilder extends BaseObject implements Enumerable<PointD> {

    /**
     * Each corner starts as a fresh PointD and is only ever overwritten in place, so a reference
     * taken from a getter keeps tracking later changes.
     */
    private final PointD topLeft = new PointD();
    private final PointD topRight = new PointD();
    private final PointD bottomRight = new PointD();
    private final PointD bottomLeft = new PointD();

    public TransformBuilder() {
    }

    public TransformBuilder(double[] matrix) {
        this();
        // Values are read as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which matches the layout getValues produces.
        if (matrix != null && matrix.length == 8) {
            setTopLeft(new PointD(matrix[0], matrix[1]));
            setTopRight(new PointD(matrix[2], matrix[3]));
            setBottomRight(new PointD(matrix[4], matrix[5]));
            setBottomLeft(new PointD(matrix[6], matrix[7]));
        } else {
            // A null array and an array of any length other than eight both fail here, before any
            // corner is set.
            throw new InvalidArgumentException("Quadrilateral matrix must be not null and have exactly eight values.");
        }
    }

    /**
     * Corners come from the rectangle's edges, so top-left is (left, top) and bottom-right is
     * (right, bottom).
     */
    public TransformBuilder(Rectangle2 rectangle) {
        this();
        setTopLeft(new PointD(rectangle.getLeft(), rectangle.getTop()));
        setTopRight(new PointD(rectangle.getRight(), rectangle.getTop()));
        setBottomRight(new PointD(rectangle.getRight(), rectangle.getBottom()));
        setBottomLeft(new PointD(rectangle.getLeft(), rectangle.getBottom()));
    }

    public TransformBuilder(PointD topLeft, PointD topRight, PointD bottomRight, PointD bottomLeft) {
        this();
        setTopLeft(topLeft.copy());
        setTopRight(topRight.copy());
        setBottomRight(bottomRight.copy());
        setBottomLeft(bottomLeft.copy());
    }

    /**
     * Returns a new array on each call, so writing to it leaves the corners unchanged.
     */
    public final double[] getValues() {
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
     * Each element is a copy, unlike the single-corner getters, which return the live fields.
     */
    public final PointD[] getPoints() {
        PointD[] result = new PointD[4];
        result[0] = topLeft.copy();
        result[1] = topRight.copy();
        result[2] = bottomRight.copy();
        result[3] = bottomLeft.copy();
        return result;
    }

    // Intersection point of the two diagonals.
    public final PointD getIntersection() {
        // line #1
        double a1 = bottomRight.getX() - topLeft.getX();
        double b1 = bottomRight.getY() - topLeft.getY();
        // Writes the diagonal from top-left to bottom-right as a1*y - b1*x = c1, which holds at
        // top-left by construction of c1.
        double c1 = a1 * topLeft.getY() - b1 * topLeft.getX();

        // line #2
        double a2 = bottomLeft.getX() - topRight.getX();
        double b2 = bottomLeft.getY() - topRight.getY();
        double c2 = a2 * topRight.getY() - b2 * topRight.getX();

        // Solves the two line equations by eliminating x. For corners (0,0), (2,0), (2,2), (0,2):
        // a1=2, b1=2, c1=0, a2=-2, b2=2, c2=-4, so y = 8/8 = 1.
        double y = (b2 * c1 - b1 * c2) / (b2 * a1 - b1 * a2);
        // Substitutes y back into the first diagonal's equation. In the square example, x = (2*1 -
        // 0)/2 = 1, giving the centre (1,1).
        double x = (a1 * y - c1) / b1;
        PointD result = new PointD(x, y);

        return result;
    }

    /**
     * This method and the next three give the axis-aligned bounding box of the corners, whatever
     * their order or shape.
     */
    public final double getMinX() {
        return MathHelper.min(topLeft.getX(), MathHelper.min(topRight.getX(), MathHelper.min(bottomRight.getX(), bottomLeft.getX())));
    }

    public final double getMaxX() {
        return MathHelper.max(topLeft.getX(), MathHelper.max(topRight.getX(), MathHelper.max(bottomRight.getX(), bottomLeft.getX())));
    }

    public final double getMinY() {
        return MathHelper.min(topLeft.getY(), MathHelper.min(topRight.getY(), MathHelper.min(bottomRight.getY(), bottomLeft.getY())));
    }

    public final double getMaxY() {
        return MathHelper.max(topLeft.getY(), MathHelper.max(topRight.getY(), MathHelper.max(bottomRight.getY(), bottomLeft.getY())));
    }

    /**
     * For corners (0,0), (4,1), (3,5), (-1,3), the width is 4 - (-1) = 5 and the height is 5 - 0 =
     * 5.
     */
    public final double getWidth() {
        return getMaxX() - getMinX();
    }

    public final double getHeight() {
        return getMaxY() - getMinY();
    }

    /**
     * Returns the field itself, so mutating the result moves this corner.
     */
    public final PointD getTopLeft() {
        return topLeft;
    }

    /**
     * Copies the coordinates instead of keeping the argument, so later changes to value do not
     * affect this quadrilateral.
     */
    public final void setTopLeft(PointD value) {
        value.copyTo(topLeft);
    }

    public final PointD getTopRight() {
        return topRight;
    }

    public final void setTopRight(PointD value) {
        value.copyTo(topRight);
    }

    public final PointD getBottomRight() {
        return bottomRight;
    }

    public final void setBottomRight(PointD value) {
        value.copyTo(bottomRight);
    }

    public final PointD getBottomLeft() {
        return bottomLeft;
    }

    public final void setBottomLeft(PointD value) {
        value.copyTo(bottomLeft);
    }

    /**
     * Subtracts the offset from every corner. An offset of (3,1) moves a corner at (5,5) to (2,4).
     */
    public static TransformBuilder translate(TransformBuilder left, PointF offset) {
        PointD pd = new PointD(offset.getX(), offset.getY());
        return new TransformBuilder(
                PointD.subtract(left.topLeft, pd),
                PointD.subtract(left.topRight, pd),
                PointD.subtract(left.bottomRight, pd),
                PointD.subtract(left.bottomLeft, pd));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TransformBuilder) {
            TransformBuilder dst = (TransformBuilder) obj;
            // Corners are compared pairwise with PointD.almostEquals, in the same corner order,
            // rather than by exact equality.
            return PointD.almostEquals(topLeft, dst.topLeft) &&
                    PointD.almostEquals(topRight, dst.topRight) &&
                    PointD.almostEquals(bottomRight, dst.bottomRight) &&
                    PointD.almostEquals(bottomLeft, dst.bottomLeft);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the hash codes of all four corners with XOR, so the result does not depend on
        // the order in which they are combined.
        return topLeft.hashCode() ^ topRight.hashCode() ^ bottomRight.hashCode() ^ bottomLeft.hashCode();
    }

    @Override
    public final EnumeratorSource<PointD> pointIterator() {
        // Iterates over the copies from getPoints, so changing an iterated point leaves the
        // corners untouched.
        return SystemArray.asList(getPoints()).getEnumerator();
    }

    @Override
    public String toString() {

        // Rounds each coordinate to 10 decimal places and formats with the invariant culture, so
        // the text does not depend on the current locale.
        return StringHelper.formatWith(CultureInfo2.getInvariantCulture(), "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})",
                new Object[]{
                Double.valueOf(MathHelper.round(topLeft.getX(), 10)),
                Double.valueOf(MathHelper.round(topLeft.getY(), 10)),
                Double.valueOf(MathHelper.round(topRight.getX(), 10)),
                Double.valueOf(MathHelper.round(topRight.getY(), 10)),
                Double.valueOf(MathHelper.round(bottomRight.getX(), 10)),
                Double.valueOf(MathHelper.round(bottomRight.getY(), 10)),
                Double.valueOf(MathHelper.round(bottomLeft.getX(), 10)),
                Double.valueOf(MathHelper.round(bottomLeft.getY(), 10))});
    }

    /**
     * This method and the two after it apply the same PointD operation to every corner and return
     * a new quadrilateral, leaving this one unchanged.
     */
    public final TransformBuilder add(PointD value) {
        return new TransformBuilder(
                PointD.add(topLeft, value),
                PointD.add(topRight, value),
                PointD.add(bottomRight, value),
                PointD.add(bottomLeft, value));
    }

    public final TransformBuilder subtract(PointD value) {
        return new TransformBuilder(
                PointD.subtract(topLeft, value),
                PointD.subtract(topRight, value),
                PointD.subtract(bottomRight, value),
                PointD.subtract(bottomLeft, value));
    }

    public final TransformBuilder divide(PointD value) {
        return new TransformBuilder(
                PointD.divide(topLeft, value),
                PointD.divide(topRight, value),
                PointD.divide(bottomRight, value),
                PointD.divide(bottomLeft, value));
    }

    // Copies this quadrilateral's corners into the given one.
    public void copyFrom(TransformBuilder target) {
        topLeft.copyTo(target.topLeft);
        topRight.copyTo(target.topRight);
        bottomRight.copyTo(target.bottomRight);
        bottomLeft.copyTo(target.bottomLeft);
    }

    public TransformBuilder copy() {
        // copyFrom writes this instance's corners into the argument, so the empty new
        // quadrilateral receives them.
        TransformBuilder quad = new TransformBuilder();
        copyFrom(quad);
        return quad;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        // The cast throws ClassCastException for any argument that is not a TransformBuilder.
        // Otherwise this instance's corners are copied into value.
        copyFrom((TransformBuilder) value);
    }

    @Override
    public Iterator iterator() {
        // Shares the copy-based iteration of pointIterator.
        return pointIterator();
    }
}
