package com.belvovio.metadata.internal.core.engine.cad.internal.geometry;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.engine.cad.internal.collections.IEnumerable;
import com.belvovio.metadata.internal.core.engine.cad.internal.collections.IEnumerator;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.core.engine.cad.internal.primitives.PointD;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.core.engine.cad.internal.exceptions.ArgumentException2;

/**
 Represents a quadrilateral.
 **/

@ApiMarker
public class Quadrilateral extends CloneableValue implements IEnumerable<PointD> {
    
    public static final String CORNERS_FORMAT = "({0}, {1}), ({2}, {3}), ({4}, {5}), ({6}, {7})";
    
    /** Quadrilateral corners.*/
    private final PointD topLeft;
    private final PointD topRight;
    private final PointD bottomRight;
    private final PointD bottomLeft;
    
    /** Initializes an empty Quadrilateral instance.*/
    public Quadrilateral() {
        topLeft = new PointD();
        topRight = new PointD();
        bottomRight = new PointD();
        bottomLeft = new PointD();
    }
    
    /**
     Initializes a new instance of the {@link Quadrilateral} class from
     an array of eight {@code double} values.
     @param values Array of eight {@code double} values.
     @throws ArgumentException2 If the array is {@code null} or does not have exactly eight values.
     */
    public Quadrilateral(double[] values) {
        // this() creates the four corner objects first; the copy calls below then overwrite their
        // coordinates in place, so the final fields are never reassigned.
        this();
        // The length check must run before any indexing, so a short array fails with
        // ArgumentException2 rather than an index error.
        if (values == null || values.length != 8) {
            throw new ArgumentException2("Quadrilateral matrix must be not null and have exactly eight values.");
        }
        // Values are taken in toArray order: x,y pairs for topLeft, topRight, bottomRight,
        // bottomLeft.
        copyTopLeftTo(new PointD(values[0], values[1]));
        copyTopRightTo(new PointD(values[2], values[3]));
        copyBottomRightTo(new PointD(values[4], values[5]));
        copyBottomLeftTo(new PointD(values[6], values[7]));
    }
    
    /**
     Initializes a new instance of the {@link Quadrilateral} class from
     rectangle.
     @param rectangle The rectangle.
     */
    public Quadrilateral(Rectangle rectangle) {
        this();
        // Top and bottom are read from the rectangle as given; no check is made that top is
        // smaller than bottom.
        copyTopLeftTo(new PointD(rectangle.getLeft(), rectangle.getTop()));
        copyTopRightTo(new PointD(rectangle.getRight(), rectangle.getTop()));
        copyBottomRightTo(new PointD(rectangle.getRight(), rectangle.getBottom()));
        copyBottomLeftTo(new PointD(rectangle.getLeft(), rectangle.getBottom()));
    }
    
    /**
     Initializes a new instance of the {@link Quadrilateral} class from
     four {@code double} values.
     @param x1 The 1st double value.
     @param y1 The 2nd double value.
     @param x2 The 3rd double value.
     @param y2 The 4th double value.
     */
    public Quadrilateral(double x1, double y1, double x2, double y2) {
        // (x1,y1) and (x2,y2) are opposite corners of an axis-aligned box, so both top corners
        // share y1 and both left corners share x1.
        topLeft = new PointD(x1, y1);
        topRight = new PointD(x2, y1);
        bottomRight = new PointD(x2, y2);
        bottomLeft = new PointD(x1, y2);
    }
    
    /**
     Initializes a new instance of the {@link Quadrilateral} class from
     array of corner points.
     @param corners The array of four corner points.
     @throws ArgumentException2 If the array is {@code null} or does not have exactly four corners.
     */
    public Quadrilateral(PointD[] corners) {
        if (corners == null || corners.length != 4) {
            throw new ArgumentException2("Quadrilateral corners must be not null and have exactly four corners.");
        }
        // Each corner is copied, so the caller's array and points stay independent of this quad.
        topLeft = corners[0].copy();
        topRight = corners[1].copy();
        bottomRight = corners[2].copy();
        bottomLeft = corners[3].copy();
    }
    
    /**
     Initializes a new instance of the {@link Quadrilateral} class from
     four corner points.
     @param topLeft     The top left point.
     @param topRight    The top right point.
     @param bottomRight The bottom right point.
     @param bottomLeft  The bottom left point.
     */
    public Quadrilateral(PointD topLeft, PointD topRight, PointD bottomRight, PointD bottomLeft) {
        this();
        // The arguments are copied once here and then copied again into the corners made by
        // this(), so the quad never holds a caller's point.
        copyTopLeftTo(topLeft.copy());
        copyTopRightTo(topRight.copy());
        copyBottomRightTo(bottomRight.copy());
        copyBottomLeftTo(bottomLeft.copy());
    }
    
    /**
     Returns array representation of the quadrilateral.
     @return An array of eight {@code double} values.
     */
    public final double[] toArray() {
        return new double[]{topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY()};
    }
    
    /**
     Determines whether the quadrilateral is empty.
     @return {@code true} if the quadrilateral is empty; otherwise, {@code false}.
     */
    public final boolean isEmpty() {
        // A quad is empty only when all four corners are empty; a single non-empty corner makes it
        // non-empty.
        return topLeft.isEmpty() && topRight.isEmpty() && bottomRight.isEmpty() && bottomLeft.isEmpty();
    }
    
    /**
     Gets corner points.
     @return An array of four corner points.
     */
    public final PointD[] getCorners() {
        // Copies are returned, so changing the array or its points leaves this quad unchanged;
        // iterator() relies on this.
        return new PointD[]{topLeft.copy(), topRight.copy(), bottomRight.copy(), bottomLeft.copy()};
    }
    
    /**
     Gets crosspoint of lines.
     @return The crosspoint of crossing lines.
     */
    public final PointD getIntersection() {
        // Intersection of the two diagonals, topLeft→bottomRight and topRight→bottomLeft, each
        // written as a*y - b*x = c. For corners (0,0),(2,0),(2,2),(0,2): a1=2, b1=2, c1=0, a2=-2,
        // b2=2, c2=4, so y=(0-8)/(4+4)... giving y=1 and x=1, the centre.
        double a1 = bottomRight.getX() - topLeft.getX();
        double b1 = bottomRight.getY() - topLeft.getY();
        double c1 = a1 * topLeft.getY() - b1 * topLeft.getX();
        double a2 = bottomLeft.getX() - topRight.getX();
        double b2 = bottomLeft.getY() - topRight.getY();
        double c2 = a2 * topRight.getY() - b2 * topRight.getX();
        // The denominator is zero when the diagonals are parallel or a diagonal has zero length,
        // as in an empty quad; the result is then NaN or infinite.
        double y = (b2 * c1 - b1 * c2) / (b2 * a1 - b1 * a2);
        // x is recovered from the first diagonal, so a horizontal topLeft→bottomRight diagonal (b1
        // equal to zero) yields NaN or infinity even when the diagonals do cross.
        return new PointD((a1 * y - c1) / b1, y);
    }
    
    /**
     Gets the min x coordinate of quad.
     @return The min X coordinate.
     */
    public final double getMinX() {
        return MathUtils.min(topLeft.getX(), MathUtils.min(topRight.getX(), MathUtils.min(bottomRight.getX(), bottomLeft.getX())));
    }
    
    /**
     Gets the max x coordinate of quad.
     @return The max X coordinate.
     */
    public final double getMaxX() {
        return MathUtils.max(topLeft.getX(), MathUtils.max(topRight.getX(), MathUtils.max(bottomRight.getX(), bottomLeft.getX())));
    }
    
    /**
     Gets the min y coordinate of quad.
     @return The min Y coordinate.
     */
    public final double getMinY() {
        return MathUtils.min(topLeft.getY(), MathUtils.min(topRight.getY(), MathUtils.min(bottomRight.getY(), bottomLeft.getY())));
    }
    
    /**
     Gets the max y coordinate of quad.
     @return The max Y coordinate.
     */
    public final double getMaxY() {
        return MathUtils.max(topLeft.getY(), MathUtils.max(topRight.getY(), MathUtils.max(bottomRight.getY(), bottomLeft.getY())));
    }
    
    /**
     Gets the width.
     @return The width of quad.
     */
    public final double getWidth() {
        // Width and height are taken from the axis-aligned bounds of all four corners, not from
        // the length of any edge, so a rotated quad reports its bounding-box size.
        return getMaxX() - getMinX();
    }
    
    /**
     Gets the height.
     @return The height of quad.
     */
    public final double getHeight() {
        return getMaxY() - getMinY();
    }
    
    /**
     Gets the top left quad point.
     @return The top left quad point.
     */
    public final PointD getTopLeft() {
        // This returns the live corner, not a copy, so a caller that changes the point changes the
        // quad too. The same holds for the other three corner getters.
        return topLeft;
    }
    
    /**
     Sets the top left quad point to the coordinates of the given point.
     @param point The source point.
     */
    public final void copyTopLeftTo(PointD point) {
        // The argument is the source and the corner is the target, whatever the method name
        // suggests.
        point.copyTo(topLeft);
    }
    
    /**
     Gets the top right quad point.
     @return The top right quad point.
     */
    public final PointD getTopRight() {
        return topRight;
    }
    
    /**
     Sets the top right quad point to the coordinates of the given point.
     @param point The source point.
     */
    public final void copyTopRightTo(PointD point) {
        point.copyTo(topRight);
    }
    
    /**
     Gets the bottom right quad point.
     @return The bottom right quad point.
     */
    public final PointD getBottomRight() {
        return bottomRight;
    }
    
    /**
     Sets the bottom right quad point to the coordinates of the given point.
     @param point The source point.
     */
    public final void copyBottomRightTo(PointD point) {
        point.copyTo(bottomRight);
    }
    
    /**
     Gets the bottom left quad point.
     @return The bottom left quad point.
     */
    public final PointD getBottomLeft() {
        return bottomLeft;
    }
    
    /**
     Sets the bottom left quad point to the coordinates of the given point.
     @param point The source point.
     */
    public final void copyBottomLeftTo(PointD point) {
        point.copyTo(bottomLeft);
    }
    
    /**
     Translates a quadrilateral using the specified offset.
     @param quadrilateral The quadrilateral to be translated.
     @param offset        The offset position used to translate the quadrilateral
     @return Returns the translated quadrilateral.
     */
    public static Quadrilateral translate(Quadrilateral quadrilateral, PointF offset) {
        // The float offset is widened to double before it is added to each corner.
        PointD pointD = new PointD(offset.getX(), offset.getY());
        return new Quadrilateral(PointD.add(quadrilateral.topLeft, pointD),
                PointD.add(quadrilateral.topRight, pointD),
                PointD.add(quadrilateral.bottomRight, pointD),
                PointD.add(quadrilateral.bottomLeft, pointD));
    }
    
    /**
     Inverse translate a quadrilateral using the specified offset.
     @param quadrilateral The quadrilateral to be inverse translated.
     @param offset        The value used to inverse translate the quadrilateral
     @return Returns the translated quadrilateral.
     */
    public static Quadrilateral inverseTranslate(Quadrilateral quadrilateral, PointF offset) {
        PointD pointD = new PointD(offset.getX(), offset.getY());
        return new Quadrilateral(PointD.subtract(quadrilateral.topLeft, pointD),
                PointD.subtract(quadrilateral.topRight, pointD),
                PointD.subtract(quadrilateral.bottomRight, pointD),
                PointD.subtract(quadrilateral.bottomLeft, pointD));
    }
    
    /**
     Check the quadrilateral corners to equality.
     */
    public static boolean areCornersEqual(Quadrilateral obj1, Quadrilateral obj2) {
        return PointD.areEqual(obj1.topLeft, obj2.topLeft)
                && PointD.areEqual(obj1.topRight, obj2.topRight)
                && PointD.areEqual(obj1.bottomRight, obj2.bottomRight)
                && PointD.areEqual(obj1.bottomLeft, obj2.bottomLeft);
    }
    
    /**
     Check the quadrilateral corners to inequality.
     */
    public static boolean areCornersDifferent(Quadrilateral obj1, Quadrilateral obj2) {
        // This is the exact negation of areCornersEqual, so the two always give opposite answers
        // for the same pair.
        return !(PointD.areEqual(obj1.topLeft, obj2.topLeft)
                && PointD.areEqual(obj1.topRight, obj2.topRight)
                && PointD.areEqual(obj1.bottomRight, obj2.bottomRight)
                && PointD.areEqual(obj1.bottomLeft, obj2.bottomLeft));
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Quadrilateral)) {
            return false;
        }
        
        Quadrilateral quad = (Quadrilateral) obj;
        // Corners are compared by position, so the same four points listed in a different order
        // are not equal.
        return PointD.areEqual(topLeft, quad.topLeft) &&
                PointD.areEqual(topRight, quad.topRight) &&
                PointD.areEqual(bottomRight, quad.bottomRight) &&
                PointD.areEqual(bottomLeft, quad.bottomLeft);
    }
    
    @Override
    public int hashCode() {
        // XOR of the corner hashes ignores corner order, so quads whose corners are only reordered
        // collide. This stays consistent with equals, which is stricter.
        return topLeft.hashCode() ^ topRight.hashCode() ^ bottomRight.hashCode() ^ bottomLeft.hashCode();
    }
    
    @Override
    public final IEnumerator<PointD> iterator() {
        return SystemArray.asGenericList(getCorners()).iterator();
    }
    
    @Override
    public String toString() {
        // Each coordinate is rounded to 10 decimal places before formatting, so tiny
        // floating-point noise does not show in the text. The format provider keeps the decimal
        // separator independent of the machine's locale.
        return StringHelper.format(Encodings.getFormatProvider(),
                CORNERS_FORMAT,
                new Object[]{MathUtils.round(topLeft.getX(), 10), MathUtils.round(topLeft.getY(), 10),
                MathUtils.round(topRight.getX(), 10), MathUtils.round(topRight.getY(), 10),
                MathUtils.round(bottomRight.getX(), 10), MathUtils.round(bottomRight.getY(), 10),
                MathUtils.round(bottomLeft.getX(), 10), MathUtils.round(bottomLeft.getY(), 10)});
    }
    
    // Math operations
    
    /// Adds a point to each corner of the quad.
    ///
    /// param point The point to be added.
    /// return The sum of quad and point.
    public final Quadrilateral add(PointD point) {
        // Each corner is combined with the point component by component, and a new quad is
        // returned while this one stays unchanged. The same applies to subtract, multiply and
        // divide.
        return new Quadrilateral(PointD.add(topLeft, point),
                PointD.add(topRight, point),
                PointD.add(bottomRight, point),
                PointD.add(bottomLeft, point));
    }
    
    /// Subtracts a point from each corner of the quad.
    ///
    /// param point The point to be subtracted.
    /// return The difference of a quad and a point.
    public final Quadrilateral subtract(PointD point) {
        return new Quadrilateral(PointD.subtract(topLeft, point),
                PointD.subtract(topRight, point),
                PointD.subtract(bottomRight, point),
                PointD.subtract(bottomLeft, point));
    }
    
    /// Scales a quad by multiplication with a point.
    ///
    /// param point The point to be multiplied.
    /// return The result of a multiplication of quad with a point.
    public final Quadrilateral multiply(PointD point) {
        return new Quadrilateral(PointD.multiply(topLeft, point),
                PointD.multiply(topRight, point),
                PointD.multiply(bottomRight, point),
                PointD.multiply(bottomLeft, point));
    }
    
    /// Divides a quad by division with a point.
    ///
    /// param point The point dividing the quad.
    /// return The result of a division of quad with a point.
    public final Quadrilateral divide(PointD point) {
        return new Quadrilateral(PointD.divide(topLeft, point),
                PointD.divide(topRight, point),
                PointD.divide(bottomRight, point),
                PointD.divide(bottomLeft, point));
    }
    
    /**
     Copies inner fields to dest parameter.
     @param dest The quadrilateral receiving the corner values.
     */
    public void copyFrom(Quadrilateral dest) {
        // Despite its name, this method writes this instance's corners into dest; the receiver is
        // read and never changed.
        this.topLeft.copyTo(dest.topLeft);
        this.topRight.copyTo(dest.topRight);
        this.bottomRight.copyTo(dest.bottomRight);
        this.bottomLeft.copyTo(dest.bottomLeft);
    }
    
    /**
     Clone current {@link Quadrilateral} instance.
     @return Returns Cloned instance of the method object.
     */
    public Quadrilateral copy() {
        // The corners are copied into a fresh instance rather than shared, so later changes to one
        // quad's points do not reach the other.
        Quadrilateral obj = new Quadrilateral();
        copyFrom(obj);
        return obj;
    }
    
    public static boolean isEqual(Quadrilateral source, Quadrilateral target) {
        // A null source throws NullPointerException, while a null target gives false.
        return source.equals(target);
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(Object dest) {
        // A dest that is not a Quadrilateral causes a ClassCastException here.
        this.copyFrom((Quadrilateral) dest);
    }
}
