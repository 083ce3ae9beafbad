/*
 * Holds the two focus scale factors and a focus count from a path-gradient brush's optional data,
 * with value equality and a fixed serialized size. BrushHolder.createBrush reads only the X and Y
 * scales and passes them to PathGradientBrush.setFocusScales as a PointF.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public final class FocusScales extends SizedData
{
	private float focusScaleX;
	private float focusScaleY;
	/**
	 * Compared and hashed along with the scales but not used when building a brush; the hash keeps
	 * only its low 32 bits.
	 */
	private long focusCount;

	public final float getFocusScaleX() {
		return this.focusScaleX;
	}

	public final void setFocusScaleX(float value) {
		this.focusScaleX = value;
	}

	public final float getFocusScaleY() {
		return this.focusScaleY;
	}

	public final void setFocusScaleY(float value) {
		this.focusScaleY = value;
	}

	public final long getFocusCount() {
		return this.focusCount;
	}

	public final void setFocusCount(long value) {
		this.focusCount = value;
	}

	private boolean sameAs(FocusScales other) {
		// Both scales are compared through FloatChecks rather than ==, and all three fields must
		// match for equality.
		return FloatChecks.areEqual(this.focusScaleX, other.focusScaleX) && FloatChecks.areEqual(this.focusScaleY, other.focusScaleY) && this.focusCount == other.focusCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}
		return TypeConverter.isInstanceOf(obj, FocusScales.class) && sameAs((FocusScales) obj);
	}

	@Override
	public int hashCode() {
		// Chains the hashes by multiplying by 397 and XORing the next value, so the order of the
		// fields matters.
		return ((((FloatChecks.getHashCode(this.focusScaleX) * 397) ^ FloatChecks.getHashCode(this.focusScaleY)) * 397) ^ (int) this.focusCount);
	}

	@Override
	public String toString() {
		return StringHelper.format("FocusScaleX: {0}, FocusScaleY: {1}, FocusScaleCount: {2}", this.focusScaleX, this.focusScaleY, this.focusCount);
	}

	@Override
	public int getByteSize() {
		// Always 12, whatever the field values.
		return 12;
	}
}
