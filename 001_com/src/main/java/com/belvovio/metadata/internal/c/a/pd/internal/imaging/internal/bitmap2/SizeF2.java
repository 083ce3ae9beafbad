package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.MemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.FloatSize;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ApiAttribute;

import java.awt.geom.Dimension2D;

@ApiAttribute
public class SizeF2 extends CloneableBase
{

	/**
	 * Values are kept as floats in a FloatSize and read back through the Dimension2D double API.
	 */
	private java.awt.geom.Dimension2D size = new FloatSize(0.0f, 0.0f);

	/**
	 * A SizeF2 that has width and height values of zero.
	 */
	public static SizeF2 EMPTY = new SizeF2();

	public SizeF2() {
	}

	/**
	 * Keeps the given Dimension2D itself, so both objects share state.
	 */
	private SizeF2(Dimension2D size) {
		this.size = size;
	}

	/**
	 * Adds the width and height components of two SizeF2 structures together.
	 */
	public static SizeF2 add(SizeF2 left, SizeF2 right) {
		return new SizeF2(left.getWidth() + right.getWidth(), left.getHeight() + right.getHeight());
	}

	/**
	 * Compares the widths and heights of the two SizeF2 structures for equality.
	 */
	public static boolean sizesEqual(SizeF2 left, SizeF2 right) {
		return left.getWidth() == right.getWidth() && left.getHeight() == right.getHeight();
	}

	/**
	 * Compares the widths and heights of the two SizeF2 structures for inequality.
	 */
	public static boolean sizesDiffer(SizeF2 left, SizeF2 right) {
		return left.getWidth() != right.getWidth() || left.getHeight() != right.getHeight();
	}

	/**
	 * Subtracts the width and height components of two SizeF2 structures from each other.
	 */
	public static SizeF2 subtract(SizeF2 left, SizeF2 right) {
		return new SizeF2(left.getWidth() - right.getWidth(), left.getHeight() - right.getHeight());
	}

	/**
	 * Converts a SizeF2 to a FloatPoint.
	 */
	public static FloatPoint pointOf(SizeF2 value) {
		return new FloatPoint(value.getWidth(), value.getHeight());
	}

	/**
	 * Constructs a SizeF2 from the X and Y values of the specified point.
	 */
	public SizeF2(FloatPoint point) {
		// Sets the default FloatSize field in place, so each instance gets its own storage.
		size.setSize(point.getX(), point.getY());
	}

	public SizeF2(SizeF2 other) {
		size.setSize(other.getWidth(), other.getHeight());
	}


	/**
	 * Creates a new instance of the SizeF2 structure using float values.
	 */
	public SizeF2(float width, float height) {
		size.setSize(width, height);
	}

	/**
	 * Gets a value that indicates whether both width and height values are zero.
	 */
	@MemberAttribute(false)
	public boolean isEmpty() {
		return getWidth() == 0 && getHeight() == 0;
	}

	/**
	 * Gets the width value of the current SizeF2 structure.
	 * <p>
	 * This property may return a negative number due to the lack of validation while constructing this size.
	 */
	public float getWidth() {
		return (float) size.getWidth();
	}

	/**
	 * Sets the width value of the current SizeF2 structure.
	 */
	public void setWidth(float width) {
		size.setSize(width, size.getHeight());
	}

	/**
	 * Gets the height value of the current SizeF2 structure.
	 * <p>
	 * This property may return a negative number due to the lack of validation while constructing this size.
	 */
	public float getHeight() {
		return (float) size.getHeight();
	}

	/**
	 * Sets the height value of the current SizeF2 structure.
	 */
	public void setHeight(float height) {
		size.setSize(size.getWidth(), height);
	}

	@Override
	public int hashCode() {
		// Fractions are truncated before hashing, so 2.2 x 3.7 and 2.9 x 3.1 hash alike; equality
		// still compares exact floats.
		return (int) getWidth() ^ (int) getHeight();
	}

	/**
	 * Converts this SizeF2 to a FloatPoint.
	 */
	public FloatPoint toPointF() {
		return new FloatPoint((float) size.getWidth(), (float) size.getHeight());
	}

	/**
	 * Converts this SizeF2 to a SizeI by truncating its values.
	 */
	public SizeI toSizeI() {
		int w = (int) getWidth();
		int h = (int) getHeight();
		return new SizeI(w, h);
	}

	@Override
	public String toString() {
		// Formatted with the current culture, so the decimal separator depends on the locale.
		return StringHelper.format("{{Width={0}, Height={1}}}", new Object[]{FloatFormatter.format(getWidth(), CultureInfo.getCurrent()), FloatFormatter.format(getHeight(), CultureInfo.getCurrent())});
	}

	/**
	 * Adds the width and height components of two SizeF2 structures together.
	 */
	public static SizeF2 plus(SizeF2 left, SizeF2 right) {
		return new SizeF2(left.getWidth() + right.getWidth(), left.getHeight() + right.getHeight());
	}

	/**
	 * Subtracts the width and height values of a SizeF2 structure from those of another.
	 */
	public static SizeF2 minus(SizeF2 left, SizeF2 right) {
		return new SizeF2(left.getWidth() - right.getWidth(), left.getHeight() - right.getHeight());
	}

	public static SizeF2 fromDimension2D(java.awt.geom.Dimension2D d) {
		if (d == null)
			return new SizeF2(0.0f, 0.0f);

		return new SizeF2(d);
	}

	public static java.awt.geom.Dimension2D toDimension2D(SizeF2 value) {
		if (value == null)
			return null;

		// Returns the internal Dimension2D, not a copy.
		return value.size;
	}

	public void copyTo(SizeF2 target) {
		target.setWidth(this.getWidth());
		target.setHeight(this.getHeight());
	}

	public SizeF2 copy() {
		SizeF2 result = new SizeF2();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean sameSizeAs(SizeF2 other) {
		// Exact float comparison; NaN never equals itself, so a size containing NaN is unequal
		// even to itself.
		return other.getWidth() == this.getWidth() && other.getHeight() == this.getHeight();
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions enabled a null argument fails here instead of returning false below.
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}

		if (!(obj instanceof SizeF2)) {
			return false;
		}

		return sameSizeAs((SizeF2) obj);
	}

	/**
	 * Throws NullPointerException when left is null.
	 */
	public static boolean areEqual(SizeF2 left, SizeF2 right) {
		return left.equals(right);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object o) {
		copyTo((SizeF2) o);
	}

}
