/*
 * Holds a mutable float X/Y pair used as a point or vector in layout math. The static helpers add,
 * subtract, divide, multiply and maxOf, and the instance scale, each build a new instance and
 * leave their inputs untouched. By contrast, swap and copyTo write into an existing instance.
 * Equality compares both coordinates exactly, and clone, Clone and copy all return an independent
 * instance.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.hashing.Hashing;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class AxisLayoutResult extends ChartRendererBase {

	/**
	 * Fields are public and are read and written directly by every helper here, including equals
	 * and hashCode.
	 */
	public float xCoord;
	public float yCoord;

	/**
	 * Zero and One are single shared instances, and their fields are writable.
	 */
	public static final AxisLayoutResult Zero = new AxisLayoutResult(0f, 0f);
	public static final AxisLayoutResult One = new AxisLayoutResult(1f, 1f);

	public AxisLayoutResult() {
	}

	public AxisLayoutResult(float xCoord, float yCoord) {
		this.xCoord = xCoord;
		this.yCoord = yCoord;
	}

	@Override
	public String toString() {
		return StringHelper.format("X:{0}, Y:{1}", xCoord, yCoord);
	}

	public final void swap() {
		// Swaps in place rather than returning a new instance, for example (2, 7) becomes (7, 2).
		float t = xCoord;
		xCoord = yCoord;
		yCoord = t;
	}

	public static AxisLayoutResult add(AxisLayoutResult value0, AxisLayoutResult value1) {
		return new AxisLayoutResult(value0.xCoord + value1.xCoord, value0.yCoord + value1.yCoord);
	}

	public static AxisLayoutResult subtract(AxisLayoutResult value0, AxisLayoutResult value1) {
		return new AxisLayoutResult(value0.xCoord - value1.xCoord, value0.yCoord - value1.yCoord);
	}

	public static AxisLayoutResult divide(AxisLayoutResult value0, int value1) {
		// The int divisor is promoted to float, so dividing by 0 yields infinities or NaN instead
		// of throwing.
		return new AxisLayoutResult(value0.xCoord / value1, value0.yCoord / value1);
	}

	public static AxisLayoutResult multiply(AxisLayoutResult value0, float value1) {
		return new AxisLayoutResult(value0.xCoord * value1, value0.yCoord * value1);
	}

	public static boolean isEqual(AxisLayoutResult value0, AxisLayoutResult value1) {
		// Uses exact float ==, so NaN coordinates are never equal and 0.0f equals -0.0f; equals
		// applies the same rule through equalsPoint.
		return value0.xCoord == value1.xCoord && value0.yCoord == value1.yCoord;
	}

	public static boolean isNotEqual(AxisLayoutResult value0, AxisLayoutResult value1) {
		return !isEqual(value0, value1);
	}

	public final Vector2D toDoublePoint() {
		return new Vector2D(xCoord, yCoord);
	}

	public final AxisLayoutResult scale(float sx, float sy) {
		return new AxisLayoutResult(xCoord * sx, yCoord * sy);
	}

	/// <summary>
	/// Returns a new instance of a <see cref="AxisLayoutResult"/> where the
	/// X,Y locations are set to the maximum of the corresponding values of value0
	/// and value1.
	/// </summary>
	/// <param name="value0"> The AxisLayoutResult to test the maximum of. </param>
	/// <param name="value1"> The AxisLayoutResult to test the maximum of. </param>
	/// <returns> <see cref="AxisLayoutResult"/> with both X and Y set to the maximum
	///     of the corresponding values of the two values. </returns>
	public static AxisLayoutResult maxOf(AxisLayoutResult value0, AxisLayoutResult value1) {
		// For example, (1, 5) and (3, 2) give (3, 5).
		return new AxisLayoutResult(MathHelper.max(value0.xCoord, value1.xCoord), MathHelper.max(value0.yCoord, value1.yCoord));
	}

	public final double length() {
		// Euclidean length; the squares are summed in float before being passed on, for example
		// (3, 4) gives 5.
		return MathHelper.sqrt(xCoord * xCoord + yCoord * yCoord);
	}

	public void copyTo(AxisLayoutResult destination) {
		destination.xCoord = this.xCoord;
		destination.yCoord = this.yCoord;
	}

	public AxisLayoutResult copy() {
		// Starts from the no-argument constructor (0, 0) and then overwrites both fields via
		// copyTo.
		AxisLayoutResult result = new AxisLayoutResult();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean equalsPoint(AxisLayoutResult other) {
		return (other.xCoord == xCoord) && (other.yCoord == yCoord);
	}

	@Override
	public int hashCode() {
		return Hashing.hashFloats(xCoord, yCoord);
	}

	@Override
	public boolean equals(Object obj) {
		// Checks run in this order: a null argument, then the same reference, then the type, and
		// finally a coordinate comparison.
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof AxisLayoutResult))
			return false;
		return equalsPoint((AxisLayoutResult) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}
}
