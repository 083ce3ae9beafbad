/*
 * Stores six float transform terms, compares and hashes them through FloatChecks, and builds a
 * drawing Matrix from them. toString lists the terms in field order for diagnostics, and toMatrix
 * passes them to the Matrix constructor in that same order.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.Matrix;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.FloatChecks;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.graphics.engine.core.ms.System.StringHelper;

public class TransformMatrix extends EmfObject
{
	private float m11;

	public final float getM11()
	{
		return m11;
	}

	public final void setM11(float value)
	{
		m11 = value;
	}

	private float m12;

	public final float getM12()
	{
		return m12;
	}

	public final void setM12(float value)
	{
		m12 = value;
	}

	private float m21;

	public final float getM21()
	{
		return m21;
	}

	public final void setM21(float value)
	{
		m21 = value;
	}

	private float m22;

	public final float getM22()
	{
		return m22;
	}

	public final void setM22(float value)
	{
		m22 = value;
	}

	private float dx;

	public final float getDx()
	{
		return dx;
	}

	public final void setDx(float value)
	{
		dx = value;
	}

	private float dy;

	public final float getDy()
	{
		return dy;
	}

	public final void setDy(float value)
	{
		dy = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("[M11: {0}, M12: {1}, M21: {2}, M22: {3}, Dx: {4}, Dy: {5}]", m11, m12, m21, m22, dx, dy);
	}

	protected final boolean contentEquals(TransformMatrix other)
	{
		// Each term is compared through FloatChecks rather than with ==, and all six must match.
		return FloatChecks.areEqual(this.m11, other.m11) && FloatChecks.areEqual(this.m12, other.m12) && FloatChecks.areEqual(this.m21, other.m21) && FloatChecks.areEqual(this.m22, other.m22) && FloatChecks.areEqual(this.dx, other.dx) && FloatChecks.areEqual(this.dy, other.dy);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
			return false;
		// Requires the exact same runtime type before the terms are compared.
		return contentEquals((TransformMatrix) obj);
	}

	@Override
	public int hashCode()
	{
		// Folds the six per-term hashes in field order with multiply-by-397 and XOR, so the same
		// values in different fields usually give a different hash.
		return ((((((((((FloatChecks.getHashCode( m11) * 397) ^ FloatChecks.getHashCode( m12)) * 397) ^ FloatChecks.getHashCode( m21)) * 397) ^ FloatChecks.getHashCode(m22)) * 397) ^ FloatChecks.getHashCode(dx)) * 397) ^ FloatChecks.getHashCode(dy));
	}

	public final Matrix toMatrix()
	{
		return new Matrix(m11, m12, m21, m22, dx, dy);
	}
}
