package com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry;

import com.belvovio.metadata.internal.imaging.formats.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.convert.CloneableValue;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.DoubleChecks;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.MathUtil;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.lang.StringFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.system.ApiMirror;

/// <summary>
/// Represents an ordered pair of floating-point x- and y-coordinates that defines a point in a two-dimensional plane.
/// </summary>
@ApiMirror
public class PointD extends CloneableValue implements Cloneable {
    /// <summary>
    /// A point with both coordinates set to zero.
    /// </summary>
    private static final PointD ZERO = new PointD();

    private double posX;

    private double posY;

    /// <summary>
    /// Initializes a new instance of the <see cref="PointD" /> structure.
    /// </summary>
    public PointD() {

    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PointD" /> structure.
    /// </summary>
    /// <param name="vector">The vector containing the coordinates.</param>
    public PointD(ChangeSource vector) {
        // Only the coordinates are taken; no reference to vector is kept.
        this.posX = vector.getX();
        this.posY = vector.getY();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PointD" /> structure using coordinates specified by the given value.
    /// </summary>
    /// <param name="x">The value that will be assigned to the new <see cref="PointD" /> for the x-coordinate.</param>
    /// <param name="y">The value that will be assigned to the new <see cref="PointD" /> for the y-coordinate.</param>
    public PointD(double x, double y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * This returns the shared instance, not a copy, so setX or setY on it changes the value every
     * caller sees.
     */
    public static PointD getZero() {
        return ZERO;
    }

    /// <summary>
    /// Gets a value for the x-coordinate of a <see cref="PointD" /> object.
    /// </summary>
    public final double getX() {
        return this.posX;
    }

    /// <summary>
    /// Sets a value for the x-coordinate of a <see cref="PointD" /> object.
    /// </summary>
    public final void setX(double value) {
        this.posX = value;
    }

    /// <summary>
    /// Gets a value for the y-coordinate of a <see cref="PointD" /> object.
    /// </summary>
    public final double getY() {
        return this.posY;
    }

    /// <summary>
    /// Sets a value for the y-coordinate of a <see cref="PointD" /> object.
    /// </summary>
    public final void setY(double value) {
        this.posY = value;
    }

    /// <summary>
    /// Adds an x- value of a <see cref="PointD" /> structure to an x- value of another <see cref="PointD" /> structure and adds the y-coordinate value of a  to the y- value of a  structure.
    /// </summary>
    /// <param name="a">A <see cref="PointD" /> structure.</param>
    /// <param name="b">Another <see cref="PointD" /> structure.</param>
    public static PointD add(PointD a, PointD b) {
        return new PointD(a.getX() + b.getX(), a.getY() + b.getY());
    }

    /// <summary>
    /// Subtracts an x- value of a <see cref="PointD" /> structure from an x- value of another <see cref="PointD" /> structure and subtracts a y- value of a <see cref="PointD" /> structure from a y- value of another <see cref="PointD" /> structure.
    /// </summary>
    /// <param name="a">A <see cref="PointD" /> structure.</param>
    /// <param name="b">Another <see cref="PointD" /> structure.</param>
    public static PointD subtract(PointD a, PointD b) {
        return new PointD(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * This is component-wise double division, so a zero component in b gives infinity or NaN
     * rather than an exception. Example: (6, 3) / (2, 0) = (3, Infinity).
     */
    public static PointD divide(PointD a, PointD b) {
        return new PointD(a.getX() / b.getX(), a.getY() / b.getY());
    }

    /**
     * The tolerance is absolute, per coordinate, and strictly below 1e-13. 1.0 and 1.0 + 1e-14 are
     * near. A NaN coordinate makes the result false, even against the same point.
     */
    public static boolean isNear(PointD a, PointD b) {
        return MathUtil.abs(a.getX() - b.getX()) < 1e-13 && MathUtil.abs(a.getY() - b.getY()) < 1e-13;
    }

    /// <summary>
    /// Indicates whether the current object is equal to the specified object.
    /// </summary>
    /// <param name="obj">An object to compare with this <see cref="PointD" />.</param>
    /// <returns>True, if current object is equal to the specified other object; otherwise false.</returns>
    @Override
    public boolean equals(Object obj) {
        // Equality uses the isNear tolerance, not exact comparison. Null and objects of other
        // types are never equal.
        return TypeUtils.isOfType(obj, PointD.class) && isNear(this, TypeUtils.requireNotNull(obj, PointD.class));
    }

    /// <summary>
    /// Returns the hash code for this instance.
    /// </summary>
    /// <returns>
    /// A 32-bit signed integer that is the hash code for this instance.
    /// </returns>
    @Override
    public int hashCode() {
        return DoubleChecks.getHashCode(getX()) ^ DoubleChecks.getHashCode(getY());
    }

    /// <summary>
    /// Converts to the text representation of this instance.
    /// </summary>
    /// <returns>The text representation of this instance.</returns>
    @Override
    public String toString() {
        // The invariant culture keeps the number format independent of the default locale.
        return StringFormatter.format(Culture.getInvariantCulture(), "{{X={0}, Y={1}}}", getX(), getY());
    }

    /// <summary>
    /// Deep clones this instance to the copy.
    /// </summary>
    /// <param name="copy">The copy.</param>
    public void copyTo(PointD copy) {
        ((PointD) copy).posX = this.posX;
        ((PointD) copy).posY = this.posY;
    }

    /// <summary>
    /// Creates the copy.
    /// </summary>
    /// <returns>
    /// The created copy.
    /// </returns>
    public PointD copy() {
        // The result is a new point that shares no state with this one.
        PointD copy = new PointD();
        copyTo(copy);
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

    /**
     * Both clone and Clone return an independent PointD through copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }

}
