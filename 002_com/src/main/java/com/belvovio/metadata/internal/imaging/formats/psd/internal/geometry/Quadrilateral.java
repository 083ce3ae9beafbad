package com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry;

import com.belvovio.metadata.internal.imaging.formats.psd.active;
import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.collections.Enumerator;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.convert.CloneableValue;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.convert.SubtableFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.SystemArray;
import com.belvovio.metadata.internal.imaging.formats.psd.system.ApiMirror;

import java.util.Iterator;

/**
 * Holds four corners in TL, TR, BR, BL order. Getters return copies and setters store copies, so
 * no PointD is shared with callers.
 */
@ApiMirror
public class Quadrilateral extends CloneableValue implements Enumerable, Cloneable {

    private PointD topLeft = new PointD();
    private PointD topRight = new PointD();
    private PointD bottomRight = new PointD();
    private PointD bottomLeft = new PointD();

    /// <summary>
    /// Initializes the <see cref="Quadrilateral" /> class.
    /// </summary>
    static {
        // This runs once at class initialization, before any instance exists, so TypeUtils has a
        // PointD factory when getCorners requests PointD type info.
        TypeUtils.registerFactory(PointD.class, new SubtableFactory() {
            public PointD create() {
                return new PointD();
            }

            @Override
            public Object createInstance() {
                return create();
            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Quadrilateral" /> class.
    /// </summary>
    public Quadrilateral() {

    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Quadrilateral" /> class.
    /// </summary>
    /// <param name="quadrilateralMatrix">The quadrilateral matrix.</param>
    /// <exception cref="PsdFormatException">Quadrilateral matrix must be not null and have exactly eight values.</exception>
    public Quadrilateral(double[] quadrilateralMatrix) {
        // Values are x,y pairs in TL, TR, BR, BL order, the same layout toArray produces. Example:
        // {0,0, 4,0, 4,3, 0,3} is a 4 by 3 rectangle.
        this();
        if (quadrilateralMatrix == null || quadrilateralMatrix.length != 8)
            throw new PsdFormatException(
                    "Quadrilateral matrix must be not null and have exactly eight values.");

        this.setTopLeft(new PointD(
                quadrilateralMatrix[0],
                quadrilateralMatrix[1]));

        this.setTopRight(new PointD(
                quadrilateralMatrix[2],
                quadrilateralMatrix[3]));

        this.setBottomRight(new PointD(
                quadrilateralMatrix[4],
                quadrilateralMatrix[5]));

        this.setBottomLeft(new PointD(
                quadrilateralMatrix[6],
                quadrilateralMatrix[7]));
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Quadrilateral" /> class.
    /// </summary>
    /// <param name="topLeft">The top left corner position.</param>
    /// <param name="topRight">The top right corner position.</param>
    /// <param name="bottomRight">The bottom right corner position.</param>
    /// <param name="bottomLeft">The bottom left corner position.</param>
    public Quadrilateral(PointD topLeft, PointD topRight, PointD bottomRight, PointD bottomLeft) {
        this();
        // The arguments are copied, so later changes to them do not reach this quadrilateral.
        this.setTopLeft(topLeft.copy());
        this.setTopRight(topRight.copy());
        this.setBottomRight(bottomRight.copy());
        this.setBottomLeft(bottomLeft.copy());
    }

    /// <summary>
    /// Converts to the array of doubles.
    /// </summary>
    /// <returns>Returns array of doubles representing the instance.</returns>
    public final double[] toArray() {
        double[] a = new double[8];

        a[0] = this.getTopLeft().getX();
        a[1] = this.getTopLeft().getY();
        a[2] = this.getTopRight().getX();
        a[3] = this.getTopRight().getY();
        a[4] = this.getBottomRight().getX();
        a[5] = this.getBottomRight().getY();
        a[6] = this.getBottomLeft().getX();
        a[7] = this.getBottomLeft().getY();

        return a;
    }

    /// <summary>
    /// Gets the corners of the Quadrilateral.
    /// </summary>
    /// <returns>Returns Quadrilateral corners.</returns>
    public final PointD[] getCorners() {
        // copyTo writes into existing elements, so each of the four slots must already hold a
        // PointD. The caller receives new points that are independent of this instance.
        PointD[] corners = (PointD[]) SystemArray.unwrap(SystemArray.newArray(TypeUtils.getTypeInfo(PointD.class), 4));
        this.getTopLeft().copyTo(corners[0]);
        this.getTopRight().copyTo(corners[1]);
        this.getBottomRight().copyTo(corners[2]);
        this.getBottomLeft().copyTo(corners[3]);
        return corners;
    }

    /// <summary>
    /// Gets the intersection of the quadrilateral diagonals.
    /// </summary>
    /// <returns>Returns the intersection of the quadrilateral diagonals.</returns>
    public final PointD getDiagonalIntersection() {
        // Each diagonal is written as dx*y - dy*x = diff through one of its end points, and the
        // two equations are solved together. Example: the square (0,0),(2,0),(2,2),(0,2) gives
        // divisor 8, yy 1 and xx 1, so the result is (1, 1). Parallel diagonals make divisor 0 and
        // the result non-finite.
        double dx1 = this.getBottomRight().getX() - this.getTopLeft().getX();
        double dy1 = this.getBottomRight().getY() - this.getTopLeft().getY();
        double diff1 = dx1 * this.getTopLeft().getY() - dy1 * this.getTopLeft().getX();
        double dx2 = this.getBottomLeft().getX() - this.getTopRight().getX();
        double dy2 = this.getBottomLeft().getY() - this.getTopRight().getY();
        double diff2 = dx2 * this.getTopRight().getY() - dy2 * this.getTopRight().getX();
        double divisor = (dy2 * dx1 - dy1 * dx2);
        double yy = (dy2 * diff1 - dy1 * diff2) / divisor;
        double xx = (dx2 * diff1 - dx1 * diff2) / divisor;
        return new PointD(xx, yy);
    }

    /// <summary>
    /// Gets the minimum X coordinate of the quadrilateral.
    /// </summary>
    /// <returns>Returns the minimum X coordinate of the quadrilateral.</returns>
    public final double getMinX() {
        // The result is the axis-aligned extent, whatever the corner order.
        return MathUtil.min(this.getTopLeft().getX(), MathUtil.min(this.getTopRight().getX(), MathUtil
                .min(this.getBottomRight().getX(), this.getBottomLeft().getX())));
    }

    /// <summary>
    /// Gets the maximum X coordinate of the quadrilateral.
    /// </summary>
    /// <returns>Returns the maximum X coordinate of the quadrilateral.</returns>
    public final double getMaxX() {
        return MathUtil.max(this.getTopLeft().getX(), MathUtil.max(this.getTopRight().getX(), MathUtil
                .max(this.getBottomRight().getX(), this.getBottomLeft().getX())));
    }

    /// <summary>
    /// Gets the minimum Y coordinate of the quadrilateral.
    /// </summary>
    /// <returns>Returns the minimum Y coordinate of the quadrilateral.</returns>
    public final double getMinY() {
        return MathUtil.min(this.getTopLeft().getY(), MathUtil.min(this.getTopRight().getY(), MathUtil
                .min(this.getBottomRight().getY(), this.getBottomLeft().getY())));
    }

    /// <summary>
    /// Gets the maximum Y coordinate of the quadrilateral.
    /// </summary>
    /// <returns>Returns the maximum Y coordinate of the quadrilateral.</returns>
    public final double getMaxY() {
        return MathUtil.max(this.getTopLeft().getY(), MathUtil.max(this.getTopRight().getY(), MathUtil
                .max(this.getBottomRight().getY(), this.getBottomLeft().getY())));
    }

    /// <summary>
    /// Gets the width of this quadrilateral.
    /// </summary>
    /// <returns>Returns the width of this quadrilateral.</returns>
    public final double getWidth() {
        // Width and height are those of the axis-aligned bounding box, not side lengths. The
        // diamond (1,0),(2,1),(1,2),(0,1) gives width 2 and height 2.
        return this.getMaxX() - this.getMinX();
    }

    /// <summary>
    /// Gets the height of this quadrilateral.
    /// </summary>
    /// <returns>Returns the height of this quadrilateral.</returns>
    public final double getHeight() {
        return this.getMaxY() - this.getMinY();
    }

    /// <summary>
    /// Gets the top left corner.
    /// </summary>
    public final PointD getTopLeft() {
        return topLeft.copy();
    }

    /// <summary>
    /// Sets the top left corner.
    /// </summary>
    final void setTopLeft(PointD value) {
        topLeft = value.copy();
    }

    /// <summary>
    /// Gets the top right corner.
    /// </summary>
    public final PointD getTopRight() {
        return topRight.copy();
    }

    /// <summary>
    /// Sets the top right corner.
    /// </summary>
    final void setTopRight(PointD value) {
        topRight = value.copy();
    }

    /// <summary>
    /// Gets the bottom right corner.
    /// </summary>
    public final PointD getBottomRight() {
        return bottomRight.copy();
    }

    /// <summary>
    /// Sets the bottom right corner.
    /// </summary>
    final void setBottomRight(PointD value) {
        bottomRight = value.copy();
    }

    /// <summary>
    /// Gets the bottom left corner.
    /// </summary>
    public final PointD getBottomLeft() {
        return bottomLeft.copy();
    }

    /// <summary>
    /// Sets the bottom left corner.
    /// </summary>
    final void setBottomLeft(PointD value) {
        bottomLeft = value.copy();
    }

    /// <summary>
    /// Translates the specified quadrilateral.
    /// </summary>
    /// <param name="quadrilateral">The quadrilateral.</param>
    /// <param name="offset">The offset.</param>
    /// <returns>Returns translated quadrilateral.</returns>
    public static Quadrilateral translate(Quadrilateral quadrilateral, active offset) {

        // The offset is subtracted, as in minus, so the quad moves by minus offset. An offset of
        // (3,4) moves (5,5) to (2,1).
        PointD point = new PointD(offset.getX(), offset.getY());

        return new Quadrilateral(
                PointD.subtract(quadrilateral.getTopLeft(), point).copy(),
                PointD.subtract(quadrilateral.getTopRight(), point).copy(),
                PointD.subtract(quadrilateral.getBottomRight(), point).copy(),
                PointD.subtract(quadrilateral.getBottomLeft(), point).copy());
    }

    /// <summary>
    /// Determines whether the specified <see cref="System.Object" /> is equal to this instance.
    /// </summary>
    /// <param name="obj">The <see cref="System.Object" /> to compare with this instance.</param>
    /// <returns><c>true</c> if the specified <see cref="System.Object" /> is equal to this instance; otherwise, <c>false</c>.</returns>
    @Override
    public boolean equals(Object obj) {
        if (TypeUtils.isOfType(obj, Quadrilateral.class)) {
            // Corners are compared with PointD.isNear, so differences below 1e-13 per coordinate
            // count as equal.
            final Quadrilateral copy = TypeUtils.requireNotNull(obj, Quadrilateral.class).copy();
            return PointD.isNear(getTopLeft(), copy.getTopLeft())
                    && PointD.isNear(getTopRight(), copy.getTopRight())
                    && PointD.isNear(getBottomRight(),
                    copy.getBottomRight())
                    && PointD.isNear(getBottomLeft(),
                    copy.getBottomLeft());
        }
        return false;
    }

    /// <summary>
    /// Returns a hash code for this instance.
    /// </summary>
    /// <returns>
    /// A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
    /// </returns>
    @Override
    public int hashCode() {
        // XOR of the corner hashes, so corner order does not affect the value and two identical
        // corners cancel each other out.
        return getTopLeft().hashCode() ^ getTopRight().hashCode() ^ getBottomRight().hashCode() ^ getBottomLeft().hashCode();
    }


    /// <summary>
    /// Returns an enumerator that iterates through the corners.
    /// </summary>
    /// <returns>
    /// An enumerator that can be used to iterate through the corners.
    /// </returns>
    @Override
    public final Enumerator getEnumerator() {
        // Yields copies of the corners in TL, TR, BR, BL order; changing them leaves this
        // quadrilateral unchanged.
        ObjectList enumerator = new ObjectList();
        enumerator.addRange(getCorners());
        return enumerator.getEnumerator();
    }

    /// <summary>
    /// Returns a string that represents current quadrilateral.
    /// </summary>
    /// <returns>A string that represents current quadrilateral.</returns>
    @Override
    public String toString() {
        // Rounding to 10 decimals hides floating-point noise, so 0.1 + 0.2 prints as 0.3.
        return StringFormatter.format(
                Culture.getInvariantCulture(),
                "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})",
                MathUtil.round(this.getTopLeft().getX(), 10),
                MathUtil.round(this.getTopLeft().getY(), 10),
                MathUtil.round(this.getTopRight().getX(), 10),
                MathUtil.round(this.getTopRight().getY(), 10),
                MathUtil.round(this.getBottomRight().getX(), 10),
                MathUtil.round(this.getBottomRight().getY(), 10),
                MathUtil.round(this.getBottomLeft().getX(), 10),
                MathUtil.round(this.getBottomLeft().getY(), 10));
    }

    /// <summary>
    /// Adds the coordinates of a point to the corresponding coordinates of the quadrilateral corners.
    /// </summary>
    /// <param name="p">A point.</param>
    public final Quadrilateral plus(final PointD p) {
        return new Quadrilateral(
                PointD.add(getTopLeft(), p).copy(),
                PointD.add(getTopRight(), p).copy(),
                PointD.add(getBottomRight(), p).copy(),
                PointD.add(getBottomLeft(), p).copy());
    }

    /// <summary>
    /// Subtracts the coordinates of a point from the corresponding coordinates of the quadrilateral corners.
    /// </summary>
    /// <param name="p">A point.</param>
    public final Quadrilateral minus(final PointD p) {
        return new Quadrilateral(
                PointD.subtract(getTopLeft(), p).copy(),
                PointD.subtract(getTopRight(), p).copy(),
                PointD.subtract(getBottomRight(), p).copy(),
                PointD.subtract(getBottomLeft(), p).copy());
    }

    /// <summary>
    /// Divides the coordinates of the quadrilateral corners by the corresponding coordinates of a point.
    /// </summary>
    /// <param name="p">A point.</param>
    public final Quadrilateral divide(final PointD p) {
        // Dividing by a point with a zero coordinate yields infinities or NaN, not an exception.
        return new Quadrilateral(
                PointD.divide(getTopLeft(), p).copy(),
                PointD.divide(getTopRight(), p).copy(),
                PointD.divide(getBottomRight(), p).copy(),
                PointD.divide(getBottomLeft(), p).copy());
    }

    /// <summary>
    /// Deep clones this instance to the copy.
    /// </summary>
    /// <param name="copy">The copy.</param>
    public void copyFrom(Quadrilateral copy) {
        // The direction is from this instance into the argument: this instance's corners are
        // written into the argument's existing points. copy and QuadTransform rely on that.
        topLeft.copyTo(copy.topLeft);
        topRight.copyTo(copy.topRight);
        bottomRight.copyTo(copy.bottomRight);
        bottomLeft.copyTo(copy.bottomLeft);
    }

    /// <summary>
    /// Creates the copy.
    /// </summary>
    /// <returns>
    /// The created copy.
    /// </returns>
    public Quadrilateral copy() {
        // copyFrom overwrites the new instance's corner points in place.
        Quadrilateral copy = new Quadrilateral();
        copyFrom(copy);
        return copy;
    }

    /// <summary>
    /// Creates a new object that is a copy of the current instance.
    /// </summary>
    /// <returns>
    /// A new object that is a copy of this instance.
    /// </returns>
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Iteration matches getEnumerator: copies of the corners, top-left first.
     */
    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
