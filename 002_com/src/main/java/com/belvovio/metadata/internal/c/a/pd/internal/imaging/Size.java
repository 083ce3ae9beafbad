package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Struct;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/// <summary>
/// Describes the size of a rectangular region.
/// </summary>
@SerializableAttribute()
public class Size extends Struct<Size> {

    /**
     * Doubled braces are literal braces in the format string, so it prints e.g. {Width=3,
     * Height=4}.
     */
    static final String formatPattern = "{{Width={0}, Height={1}}}";
    /**
     * Shared instance is never handed out directly; getEmpty returns a clone so callers cannot
     * change it.
     */
    private static final Size empty = new Size();
    private int width;
    private int height;

    ///
    /// Initializes a Size using default values.
    ///
    public Size() {
    }

    /**
     * Takes the point's X as width and Y as height.
     */
    public Size(Point point) {
        width = point.getX();
        height = point.getY();
    }

    ///
    /// Initializes a Size using the given values.
    ///
    /// - parameter width: Width of this Size.
    /// - parameter height: Height of this Size.

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }


    ///
    /// Gets an empty Size.
    ///

    public static Size getEmpty() {
        return empty.Clone();
    }



    ///
    /// Test to see if this Size has a zero width and height.
    ///

    public boolean isEmpty() {
        // Only a zero width and zero height count as empty; 0 by 5 is not empty.
        return width == 0 && height == 0;
    }

    ///
    /// Gets or sets the width.
    ///

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    ///
    /// Gets or sets the height.
    ///

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }


    ///
    /// Converts 'size' to a SizeF
    ///
    /// - parameter size: The Size to be converted.
    /// - return: A SizeF with the same value as 'size'.

    public static SizeF to_SizeF(Size size) {
        return new SizeF((float) size.width, (float) size.height);
    }

    ///
    /// Add two Size objects together.
    ///
    /// - parameter sz1: First Size to add.
    /// - parameter sz2: Second Size to add.
    /// - return: Result of adding both Size objects together.

    public static Size op_Addition(Size sz1, Size sz2) {
        return add(sz1, sz2);
    }

    ///
    /// Subtract one Size object from another.
    ///
    /// - parameter sz1: Subtract this.
    /// - parameter sz2: by this.
    /// - return: Result of subtraction.

    public static Size op_Subtraction(Size sz1, Size sz2) {
        return subtract(sz1, sz2);
    }

    ///
    /// Tests is two Size objects are same.
    ///
    /// - parameter sz1: First Size for equality comparison.
    /// - parameter sz2: Second Size for equality comparison.
    /// - return: true is they two objects are same, false otherwise.

    public static boolean op_Equality(Size sz1, Size sz2) {
        // Null arguments are not checked and throw NullPointerException.
        return (sz1.width == sz2.width) && (sz1.height == sz2.height);
    }


    ///
    /// Tests is two Size objects are different.
    ///
    /// - parameter sz1: First Size for inequality comparison.
    /// - parameter sz2: Second Size for inequality comparison.
    /// - return: false is they two objects are same, true otherwise.

    public static boolean op_Inequality(Size sz1, Size sz2) {
        return !op_Equality(sz1, sz2);
    }

    ///
    /// Converts a Size to a Point.
    ///
    /// - parameter size: Source Size.
    /// - return: Point with the same coordinates as size.

    public static Point to_Point(Size size) {
        return new Point(size.width, size.height);
    }


    ///
    /// Adds two Size objects.
    ///
    /// - parameter sz1: First Size.
    /// - parameter sz2: Second Size.
    /// - return: New Size with the added values.

    public static Size add(Size sz1, Size sz2) {
        // Integer addition wraps on overflow without checks.
        return new Size(sz1.width + sz2.width, sz1.height + sz2.height);
    }


    ///
    /// Converts a SizeF to a Size, always rounding values to the ceiling.
    ///
    /// - parameter sizef: The size to ceil.
    /// - return: A Size with values (Ceil(sizef.Width), Ceil(sizef.Height)).

    public static Size ceiling(SizeF sizef) {
        // Rounds up, e.g. 2.1 by 3.0 becomes 3 by 3.
        return new Size((int) BitUtils.ceiling(sizef.getWidth()), (int) BitUtils.ceiling(sizef.getHeight()));
    }


    ///
    /// Subtracts one Size object from another.
    ///
    /// - parameter sz1: First Size (original).
    /// - parameter sz2: Second Size (subtracted).
    /// - return: New Size with the subtracted values.

    public static Size subtract(Size sz1, Size sz2) {
        // Results can be negative; there is no clamp to zero.
        return new Size(sz1.width - sz2.width, sz1.height - sz2.height);
    }


    ///
    /// Converts a SizeF to a Size, truncating values toward zero.
    ///
    /// - parameter sizef: The size to truncate.
    /// - return: A Size with values (Truncate(sizef.Width), Truncate(sizef.Height)).

    public static Size truncate(SizeF sizef) {
        // Casting truncates toward zero, e.g. -1.7 becomes -1 and 2.9 becomes 2.
        return new Size((int) sizef.getWidth(), (int) sizef.getHeight());
    }


    ///
    /// Converts a SizeF to a Size by rounding to the nearest value.
    ///
    /// - parameter sizef: The size to round.
    /// - return: A Size with values (Round(sizef.Width), Round(sizef.Height)).

    public static Size round(SizeF sizef) {
        return new Size(MathUtils.roundToInt(sizef.getWidth()), MathUtils.roundToInt(sizef.getHeight()));
    }


    @Override
    public boolean equals(Object o) {
        Object tempVar = o;
        // Accepts any Size instance, including subclasses; null gives false.
        return TypeHelper.isInstanceOf(tempVar, Size.class) && (TypeHelper.castTo(tempVar, Size.class).width == width && TypeHelper.castTo(tempVar, Size.class).height == height);
    }


    @Override
    public int hashCode() {
        // XOR of the two values, so Size(3,5) and Size(5,3) share a hash code.
        return ((Integer) width).hashCode() ^ ((Integer) height).hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.format(CultureConverter.getInvariantCulture(), formatPattern, new Object[]{width, height});
    }

    @Override
    public void CloneTo(Size obj) {
        // Copies into an existing object so a caller can reuse storage.
        obj.width = width;
        obj.height = height;
    }

    @Override
    public Size Clone() {
        Size size = new Size();
        CloneTo(size);
        return size;
    }

    public static boolean isEquals(Size size1, Size size2) {
        return size1.equals(size2);
    }
}
