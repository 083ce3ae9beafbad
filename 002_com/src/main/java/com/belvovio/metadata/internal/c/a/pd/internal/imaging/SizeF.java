package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.Struct;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/// <summary>
/// Describes the size of a rectangular region.
/// </summary>
@SerializableAttribute()
public class SizeF extends Struct<SizeF> {


    /// <summary>
    /// A default empty SizeF.
    /// </summary>
    private static final SizeF empty = new SizeF();
    private float width;
    private float height;

    /// <summary>
    /// Initializes a SizeF using default values.
    /// </summary>
    public SizeF() {
    }

    /**
     * Copies the fields, so later changes to the source do not affect this instance.
     */
    public SizeF(SizeF size) {
        width = size.width;
        height = size.height;
    }

    public SizeF(PointF point) {
        width = point.getX();
        height = point.getY();
    }

    /// <summary>
    /// Initializes a SizeF using the given values.
    /// </summary>
    /// <param name="width">Width of this SizeF.</param>
    /// <param name="height">Height of this SizeF.</param>
    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /// <summary>
    /// Gets an empty SizeF.
    /// </summary>
    public static SizeF getEmpty() {
        return empty.Clone();
    }

    /// <summary>
    /// Test to see if this SizeF has a zero width and height.
    /// </summary>
    public boolean isEmpty() {
        // Exact float compare; a tiny non-zero width is not empty.
        return width == 0f && height == 0f;
    }

    /// <summary>
    /// Gets or sets the width.
    /// </summary>
    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    /// <summary>
    /// Gets or sets the height.
    /// </summary>
    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    /// <summary>
    /// Add two SizeF objects together.
    /// </summary>
    /// <param name="sz1">First SizeF to add.</param>
    /// <param name="sz2">Second SizeF to add.</param>
    /// <returns>Result of adding both SizeF objects together.</returns>
    public static SizeF op_Addition(SizeF sz1, SizeF sz2) {
        return add(sz1, sz2);
    }

    /// <summary>
    /// Subtract one SizeF object from another.
    /// </summary>
    /// <param name="sz1">Subtract this.</param>
    /// <param name="sz2">by this.</param>
    /// <returns>Result of subtraction.</returns>
    public static SizeF op_Subtraction(SizeF sz1, SizeF sz2) {
        return subtract(sz1, sz2);
    }

    /// <summary>
    /// Tests is two SizeF objects are same.
    /// </summary>
    /// <param name="sz1">First SizeF for equality comparison.</param>
    /// <param name="sz2">Second SizeF for equality comparison.</param>
    /// <returns>true is they two objects are same, false otherwise.</returns>
    public static boolean op_Equality(SizeF sz1, SizeF sz2) {
        // Uses ==, so a NaN component is never equal, even to itself.
        return (sz1.width == sz2.width) && (sz1.height == sz2.height);
    }

    /// <summary>
    /// Tests is two SizeF objects are different.
    /// </summary>
    /// <param name="sz1">First SizeF for inequality comparison.</param>
    /// <param name="sz2">Second SizeF for inequality comparison.</param>
    /// <returns>false is they two objects are same, true otherwise.</returns>
    public static boolean op_Inequality(SizeF sz1, SizeF sz2) {
        return !(op_Equality(sz1, sz2));
    }

    /// <summary>
    /// Converts a SizeF to a PointF.
    /// </summary>
    /// <param name="size">Source SizeF.</param>
    /// <returns>PointF with the same coordinates as size.</returns>
    public static PointF to_PointF(SizeF size) {
        return new PointF(size.width, size.height);
    }

    /// <summary>
    /// Adds two SizeF objects.
    /// </summary>
    /// <param name="sz1">First SizeF.</param>
    /// <param name="sz2">Second SizeF.</param>
    /// <returns>New SizeF with the added values.</returns>
    public static SizeF add(SizeF sz1, SizeF sz2) {
        return new SizeF(sz1.width + sz2.width, sz1.height + sz2.height);
    }

    /// <summary>
    /// Subtracts one SizeF object from another.
    /// </summary>
    /// <param name="sz1">First SizeF (original).</param>
    /// <param name="sz2">Second SizeF (subtracted).</param>
    /// <returns>New SizeF with the subtracted values.</returns>
    public static SizeF subtract(SizeF sz1, SizeF sz2) {
        return new SizeF(sz1.width - sz2.width, sz1.height - sz2.height);
    }

    public PointF toPointF() {
        return to_PointF(this);
    }

    public Size toSize() {
        // Truncates toward zero; see Size.truncate.
        return Size.truncate(this);
    }

    @Override
    public boolean equals(Object o) {
        Object tempVar = o;
        // Unlike op_Equality, this also requires the exact same runtime type, so a subclass
        // instance never equals a plain SizeF.
        return TypeHelper.isInstanceOf(tempVar, SizeF.class) && (TypeHelper.castTo(tempVar, SizeF.class).width == width && TypeHelper.castTo(tempVar, SizeF.class).height == height && ObjectHelper.getTypeOf(TypeHelper.castTo(tempVar, SizeF.class)).isEqualTo(ObjectHelper.getTypeOf(this)));
    }

    @Override
    public int hashCode() {
        // Components are truncated before XOR, so 2.3 by 4.9 hashes like 2 by 4.
        return (int) width ^ (int) height;
    }

    @Override
    public String toString() {
        // Invariant culture keeps the decimal point fixed regardless of system locale.
        return StringUtils.concat(new String[]{"{Width=", NumberFormatter.format(width, CultureConverter.getInvariantCulture()), ", Height=", NumberFormatter.format(height, CultureConverter.getInvariantCulture()), "}"});
    }

    @Override
    public void CloneTo(SizeF obj) {
        obj.width = width;
        obj.height = height;
    }

    @Override
    public SizeF Clone() {
        SizeF size = new SizeF();
        CloneTo(size);
        return size;
    }

    public static boolean isEquals(SizeF size1, SizeF size2) {
        return size1.equals(size2);
    }
}
