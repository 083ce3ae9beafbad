/*
 * Stores a pair of 64-bit coordinates with value equality and a hash built from both.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.graphics.engine.core.ms.System.ObjectUtil;

public class PointL extends EmfObject
{
	private long pointX;

	public final long getPointX()
	{
		return pointX;
	}

	public final void setPointX(long value)
	{
		pointX = value;
	}

	private long pointY;

	public final long getPointY()
	{
		return pointY;
	}

	public final void setPointY(long value)
	{
		pointY = value;
	}

	protected final boolean contentEquals(PointL other)
	{
		return this.pointX == other.pointX && this.pointY == other.pointY;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		// Requires the exact same runtime type, so a subclass never compares equal to a PointL.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
			return false;
		return contentEquals((PointL) obj);
	}

	@Override
	public int hashCode()
	{
		// Only the low 32 bits of each coordinate reach the hash, so points that differ only above
		// bit 31 share a hash while equals still tells them apart.
		return (((int) pointX) * 397) ^ ((int) pointY);
	}
}
