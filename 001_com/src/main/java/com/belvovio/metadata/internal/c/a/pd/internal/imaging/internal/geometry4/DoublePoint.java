package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

/**
 * Represents an ordered pair of double x- and y-coordinates that defines a point in a two-dimensional plane.
 */
@ApiAttribute
public class DoublePoint extends CloneableBase {
    /**
     * One shared mutable instance; getZero hands it out directly, so a caller that calls setX or
     * setY on it changes the zero point seen by every later caller.
     */
    private static final DoublePoint Zero = new DoublePoint();
    /**
     * The x-coordinate.
     */
    private double xCoord;
    /**
     * The y-coordinate.
     */
    private double yCoord;

    /**
     * Initializes a new instance of the DoublePoint class.
     */
    public DoublePoint() {
    }

    /**
     * Initializes a new instance of the DoublePoint class.
     *
     * @param x The x-coordinate of the new DoublePoint.
     * @param y The y-coordinate of the new DoublePoint.
     */
    public DoublePoint(double x, double y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    /**
     * Initializes a new instance of the DoublePoint class.
     *
     * @param point The existing point.
     */
    public DoublePoint(Point2 point) {
        xCoord = point.getX();
        yCoord = point.getY();
    }

    /**
     * @return DoublePoint of zeros.
     */
    public static DoublePoint getZero() {
        // Returns the shared instance, not a copy; use copy() before changing it.
        return Zero;
    }

    /**
     * @return True if the both coordinate are zero.
     */
    public final boolean isEmpty() {
        // Exact comparison, so a value such as 1e-300 counts as non-empty; -0.0 counts as zero
        // because -0.0 == 0.0.
        return xCoord == 0.0 && yCoord == 0.0;
    }

    /**
     * Gets or sets the x-coordinate of this DoublePoint.
     */
    public final double getX() {
        return xCoord;
    }



    /**
     * Setter with no checks; NaN and infinities are stored as given.
     */
    public final void setX(double value) {
        xCoord = value;
    }

    /**
     * Gets or sets the y-coordinate of this DoublePoint.
     */
    public final double getY() {
        return yCoord;
    }



    public final void setY(double value) {
        yCoord = value;
    }

    /**
     * Adds two points. The return value is the component-wise sum of the coordinates of the source points.
     *
     * @param a The first source DoublePoint.
     * @param b The second source DoublePoint.
     * @return The DoublePoint that results from adding the two points.
     */
    public static DoublePoint add(DoublePoint a, DoublePoint b) {
        return new DoublePoint(a.xCoord + b.xCoord, a.yCoord + b.yCoord);
    }

    /**
     * Adds two points. The return value is the component-wise sum of the coordinates of the source points.
     *
     * @param a The first source DoublePoint.
     * @param b The second source DoublePoint.
     * @return The DoublePoint that results from adding the two points.
     */
    public static DoublePoint plus(DoublePoint a, DoublePoint b) {
        return new DoublePoint(a.xCoord + b.xCoord, a.yCoord + b.yCoord);
    }

    /**
     * Subtract two points. The return value is the component-wise subtraction of the coordinates of the source points.
     *
     * @param a The first source DoublePoint.
     * @param b The second source DoublePoint.
     * @return The DoublePoint that results from subtraction the two points.
     */
    public static DoublePoint subtract(DoublePoint a, DoublePoint b) {
        return new DoublePoint(a.xCoord - b.xCoord, a.yCoord - b.yCoord);
    }

    /**
     * Subtract two points. The return value is the component-wise subtraction of the coordinates of the source points.
     *
     * @param a The first source DoublePoint.
     * @param b The second source DoublePoint.
     * @return The DoublePoint that results from subtraction the two points.
     */
    public static DoublePoint minus(DoublePoint a, DoublePoint b) {
        return new DoublePoint(a.xCoord - b.xCoord, a.yCoord - b.yCoord);
    }

    /**
     * Adds the scalar value to each component of source DoublePoint.
     * The return value is the component-wise addition the value and coordinates of the source point.
     *
     * @param a     The source DoublePoint.
     * @param value The scalar value that will be added to each component of the source DoublePoint.
     * @return The DoublePoint that results from adding the value from each component of the source DoublePoint.
     */
    public static DoublePoint add(DoublePoint a, int value) {
        // The int is widened to double, so add(p, 2) on (1.5, 3) gives (3.5, 5).
        return new DoublePoint(a.xCoord + value, a.yCoord + value);
    }

    /**
     * Adds the scalar value to each component of source DoublePoint.
     * The return value is the component-wise addition the value and coordinates of the source point.
     *
     * @param a     The source DoublePoint.
     * @param value The scalar value that will be added to each component of the source DoublePoint.
     * @return The DoublePoint that results from adding the value from each component of the source DoublePoint.
     */
    public static DoublePoint plus(DoublePoint a, int value) {
        return new DoublePoint(a.xCoord + value, a.yCoord + value);
    }

    /**
     * Subtracts the scalar value from each component of source DoublePoint.
     * The return value is the component-wise subtraction the value and coordinates of the source point.
     *
     * @param a     The source DoublePoint.
     * @param value The scalar value that will subtract from each component of the source DoublePoint.
     * @return The DoublePoint that results from subtracting the value from each component of the source DoublePoint.
     */
    public static DoublePoint subtract(DoublePoint a, int value) {
        return new DoublePoint(a.xCoord - value, a.yCoord - value);
    }

    /**
     * Subtracts the scalar value from each component of source DoublePoint.
     * The return value is the component-wise subtraction the value and coordinates of the source point.
     *
     * @param a     The source DoublePoint.
     * @param value The scalar value that will subtract from each component of the source DoublePoint.
     * @return The DoublePoint that results from subtracting the value from each component of the source DoublePoint.
     */
    public static DoublePoint minus(DoublePoint a, int value) {
        return new DoublePoint(a.xCoord - value, a.yCoord - value);
    }

    /**
     * Multiplies the source DoublePoint by the scalar value.
     * The return value is the product of each component of source DoublePoint with the value.
     *
     * @param a     The source DoublePoint.
     * @param value The scalar value that will multiply by each component of the source DoublePoint.
     * @return The DoublePoint that results from multiplication the value by each component of the source DoublePoint.
     */
    public static DoublePoint multiply(DoublePoint a, int value) {
        return new DoublePoint(a.xCoord * value, a.yCoord * value);
    }

    /**
     * Multiplies two points component-wise.
     *
     * @param a The first source DoublePoint.
     * @param b The second source DoublePoint.
     * @return The DoublePoint that results from component-wise multiplication of two DoublePoint.
     */
    public static DoublePoint multiply(DoublePoint a, DoublePoint b) {
        return new DoublePoint(a.xCoord * b.xCoord, a.yCoord * b.yCoord);
    }

    /**
     * Multiplies the source DoublePoint by the scalar value.
     * The return value is the product of each component of source DoublePoint with the value.
     *
     * @param a      The source DoublePoint.
     * @param factor The scalar factor that will multiply by each component of the source DoublePoint.
     * @return The DoublePoint that results from multiplication the value by each component of the source DoublePoint.
     */
    public static DoublePoint scale(DoublePoint a, int factor) {
        return new DoublePoint(a.xCoord * factor, a.yCoord * factor);
    }

    /**
     * Divide the source DoublePoint by the scalar value.
     * The return value is the result of each component of source DoublePoint and the value dividing.
     *
     * @param a      The source DoublePoint.
     * @param scalar The scalar factor by which each component of the source DoublePoint will divides.
     * @return The DoublePoint that results from division the value by each component of the source DoublePoint.
     */
    public static DoublePoint divide(DoublePoint a, int scalar) {
        // Uses double division, so dividing by 0 gives an infinity or NaN, not an
        // ArithmeticException. For example, (3, 0) / 0 gives (Infinity, NaN).
        return new DoublePoint(a.xCoord / scalar, a.yCoord / scalar);
    }

    /**
     * Divide the source DoublePoint by the another.
     * The return value is the result of each component of first DoublePoint and the second divide by component-wise.
     *
     * @param a The source DoublePoint, a dividend.
     * @param b The another DoublePoint, a divisor.
     * @return The DoublePoint that results from component-wise division the two DoublePoints between each other.
     */
    public static DoublePoint divide(DoublePoint a, DoublePoint b) {
        // A zero component in b gives an infinity or NaN in that component; nothing is checked.
        return new DoublePoint(a.xCoord / b.xCoord, a.yCoord / b.yCoord);
    }

    /**
     * Divide the source DoublePoint by the factor.
     * The return value is the result of each component of DoublePoint divide by the factor.
     *
     * @param a      The source DoublePoint.
     * @param factor The denominator, a scalar factor that divides each component of the DoublePoint.
     * @return The DoublePoint that results from division the value by each component of the source DoublePoint.
     */
    public static DoublePoint divide(DoublePoint a, double factor) {
        return new DoublePoint(a.xCoord / factor, a.yCoord / factor);
    }

    /**
     * Checks two double points for aprox equality.
     * It ignores small difference that lesser then  1e-13
     *
     * @param first  The first DoublePoint
     * @param second The second DoublePoint
     * @return True if both DoublePoints are equal aprox
     */
    public static boolean approxEquals(DoublePoint first, DoublePoint second) {
        // Absolute tolerance of 1e-13, independent of size, so large coordinates that differ only
        // in rounding still compare unequal. NaN in any component makes this false.
        return MathUtils.abs(first.xCoord - second.xCoord) < 1e-13 &&
                MathUtils.abs(first.yCoord - second.yCoord) < 1e-13;
    }

    /**
     * Checks two double points to aprox equality.
     * It ignores small difference that lesser then 1e-13
     *
     * @param first  The first DoublePoint
     * @param second The second DoublePoint
     * @return False if both DoublePoints are equal aprox
     */
    public static boolean approxNotEquals(DoublePoint first, DoublePoint second) {
        // Not the exact negation of approxEquals: a difference of exactly 1e-13, or NaN, makes
        // both methods return false.
        return MathUtils.abs(first.xCoord - second.xCoord) > 1e-13 ||
                MathUtils.abs(first.yCoord - second.yCoord) > 1e-13;
    }

    /**
     * Gets the Euclidean distance between two points.
     *
     * @param other The DoublePoint from which to calculate the Euclidean distance.
     * @return The Euclidean distance.
     */
    public final double distanceTo(DoublePoint other) {
        double dx = xCoord - other.xCoord;
        double dy = yCoord - other.yCoord;

        // The squares are summed directly, so coordinates near 1e154 overflow to Infinity.
        return MathUtils.sqrt((dx * dx) + (dy * dy));
    }



    /**
     * Get the squared distance to another point
     *
     * @param point The point to measure to.
     * @return The squared Euclidean distance.
     */
    public final double squaredDistanceTo(Point2 point) {
        // Takes a Point2 rather than a DoublePoint; from (0,0) to (3,4) it gives 25, with no
        // square root taken.
        double dx = xCoord - point.getX();
        double dy = yCoord - point.getY();
        return (dx * dx) + (dy * dy);
    }

    /**
     * Returns the coordinates of this point formatted with the current culture.
     *
     * @return A string of the form {X=x, Y=y}.
     */
    @Override
    public String toString() {
        // The doubled braces print literal braces, so (1.5, 2) gives {X=1.5, Y=2}. The decimal
        // separator follows the current culture.
        return StringHelper.formatWith(CultureInfo.getCurrent(), "{{X={0}, Y={1}}}", new Object[]{xCoord, yCoord});
    }

    /**
     * Get length of vector
     *
     * @return The Euclidean length of the vector.
     */
    public final double getLength() {
        return MathUtils.sqrt((xCoord * xCoord) + (yCoord * yCoord));
    }

    /**
     * Writes into target in place; a null target throws NullPointerException.
     */
    public void copyTo(DoublePoint target) {
        target.xCoord = xCoord;
        target.yCoord = yCoord;
    }

    /**
     * Always a new instance; this is how to take a private version of the shared zero point.
     */
    public DoublePoint copy() {
        DoublePoint intermediateResult = new DoublePoint();
        copyTo(intermediateResult);
        return intermediateResult;
    }

    /**
     * Indicates whether this instance and a specified point have exactly the same coordinates.
     *
     * @param obj Another point to compare to.
     * @return True if both coordinates are equal; otherwise, false.
     */
    private boolean isSameAs(DoublePoint obj) {
        // Exact == comparison: NaN never equals itself, while 0.0 and -0.0 are equal.
        return obj.xCoord == xCoord && obj.yCoord == yCoord;
    }

    /**
     * Equality is exact. For approximate comparison use approxEquals. A subclass instance can
     * compare equal to a DoublePoint.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Also handles null, since null is not an instance of DoublePoint.
        if (!(obj instanceof DoublePoint)) {
            return false;
        }

        // The hash must agree with this equality for points used as map keys. That depends on
        // DoubleFormatter.hash giving 0.0 and -0.0 the same value.
        return isSameAs((DoublePoint) obj);
    }

    /**
     * Gets a hash code combined from the hash codes of both coordinates.
     *
     * @return Hash code
     */
    @Override
    public int hashCode() {
        // XOR is symmetric, so (a, b) and (b, a) share a hash, and a point with equal coordinates
        // hashes to 0.
        return DoubleFormatter.hash(xCoord) ^ DoubleFormatter.hash(yCoord);
    }

    /**
     * Determines whether the specified DoublePoints are equal.
     *
     * @param dpt1 The first point
     * @param dpt2 The second point.
     * @return True if the specified DoublePoints are equal.
     */
    public static boolean areEqual(DoublePoint dpt1, DoublePoint dpt2) {
        // dpt1 must not be null; dpt2 may be null and then the result is false.
        return dpt1.equals(dpt2);
    }

    /**
     * Creates new object that is copy of current instance.
     *
     * @return Copy of current instance
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Copies information to target object.
     *
     * @param target Target object
     */
    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException if target is not a DoublePoint.
        copyTo((DoublePoint) target);
    }

}
