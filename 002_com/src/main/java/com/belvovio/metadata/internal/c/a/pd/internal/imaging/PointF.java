/*
 * A mutable two-dimensional point with float coordinates. Static helpers offset it by a Size or
 * SizeF, always returning a new PointF rather than changing their argument. Equality compares both
 * coordinates exactly, and cloning copies them into a fresh instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CloneableBase;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

@SerializableAttribute
public class PointF extends CloneableBase<PointF> {
	/**
	 * Shared zero point. It is only handed out through getEmpty as a copy, so calling setters on a
	 * returned point never changes this instance.
	 */
	private static final PointF empty = new PointF();
	private float coordX;
	private float coordY;

	public PointF() {
	}

	public PointF(float coordX, float coordY) {
		this.coordX = coordX;
		this.coordY = coordY;
	}

	public static PointF getEmpty() {
		return empty.Clone();
	}

	public boolean isEmpty() {
		// Exact float comparison, so a negative zero still counts as empty, while a NaN coordinate
		// never does.
		return this.coordX == 0 && this.coordY == 0;
	}

	public float getX() {
		return coordX;
	}

	public void setX(float coordX) {
		this.coordX = coordX;
	}

	public float getY() {
		return coordY;
	}

	public void setY(float coordY) {
		this.coordY = coordY;
	}

	public static PointF op_Addition(PointF pt, Size sz) {
		return add(pt, sz);
	}

	public static PointF op_Subtraction(PointF pt, Size sz) {
		return subtract(pt, sz);
	}

	public static PointF op_Addition(PointF pt, SizeF sz) {
		return add(pt, sz);
	}

	public static PointF op_Subtraction(PointF pt, SizeF sz) {
		return subtract(pt, sz);
	}

	public static boolean op_Equality(PointF left, PointF right) {
		// Uses == on floats, so points with NaN coordinates are never equal. A null argument
		// throws NullPointerException when it is dereferenced.
		return left.coordX == right.coordX && left.coordY == right.coordY;
	}

	public static boolean op_Inequality(PointF left, PointF right) {
		return !op_Equality(left, right);
	}

	public static PointF add(PointF pt, Size sz) {
		// Each coordinate is shifted by the matching dimension. For example, (1.5, 2) plus a Size
		// of 3 by 4 gives (4.5, 6).
		return new PointF(pt.coordX + sz.getWidth(), pt.coordY + sz.getHeight());
	}

	public static PointF subtract(PointF pt, Size sz) {
		return new PointF(pt.coordX - sz.getWidth(), pt.coordY - sz.getHeight());
	}

	public static PointF add(PointF pt, SizeF sz) {
		return new PointF(pt.coordX + sz.getWidth(), pt.coordY + sz.getHeight());
	}

	public static PointF subtract(PointF pt, SizeF sz) {
		return new PointF(pt.coordX - sz.getWidth(), pt.coordY - sz.getHeight());
	}

	@Override
	public boolean equals(Object obj) {
		if (!TypeHelper.isInstance(obj, PointF.class)) {
			return false;
		}

		PointF other = TypeHelper.<PointF> cast(obj, PointF.class);
		// Both coordinates must match, and the ObjectHelper field comparison of the two objects
		// must also agree.
		return other.coordX == this.coordX && other.coordY == this.coordY
				&& ObjectHelper.getFields(other).equalsFields(ObjectHelper.getFields(this));
	}

	/**
	 * The casts truncate toward zero, so points that differ only in their fractions share a hash.
	 * For example, X=2.9 and Y=-1 give (2<<16)|0xFFFF = 196607.
	 */
	@Override
	public int hashCode() {
		// Truncated X in the high 16 bits, truncated Y in the low 16 bits.
		return ((int) this.coordX << 16) | ((int) this.coordY & 0xFFFF);
	}

	@Override
	public String toString() {
		// The invariant culture keeps the number format independent of the default locale. The
		// doubled braces produce the literal outer braces around X and Y.
		return StringUtils.format(CultureConverter.getInvariantCulture(), "{{X={0}, Y={1}}}", new Object[] { this.coordX, this.coordY });
	}

	@Override
	public void CloneTo(PointF target) {
		// The target must already exist and be non-null; Clone relies on this method to fill its
		// fresh instance.
		target.coordX = this.coordX;
		target.coordY = this.coordY;
	}

	@Override
	public PointF Clone() {
		PointF copy = new PointF();
		this.CloneTo(copy);
		return copy;
	}

	public static boolean isEquals(PointF left, PointF right) {
		// Delegates to the instance equals, so left must be non-null.
		return left.equals(right);
	}

}
