/*
 * Stores a width and a height as 64-bit values with value equality and a hash built from both.
 */
package com.belvovio.metadata.internal.emf.pen;

import com.belvovio.metadata.internal.graphics.engine.core.ms.System.ObjectUtil;

public class SizeL extends EmfObject
{
	private long width;

	public final long getWidth()
	{
		return width;
	}

	public final void setWidth(long value)
	{
		width = value;
	}

	private long height;

	public final long getHeight()
	{
		return height;
	}

	public final void setHeight(long value)
	{
		height = value;
	}

	protected final boolean contentEquals(SizeL other)
	{
		return this.width == other.width && this.height == other.height;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
			return false;
		if (ObjectUtil.referenceEquals(this, obj))
			return true;
		// Requires the exact same runtime type, so a subclass never compares equal to a SizeL.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this))
			return false;
		return contentEquals((SizeL) obj);
	}

	@Override
	public int hashCode()
	{
		// The hash keeps only the low 32 bits of each value, so sizes that differ only above bit
		// 31 share a hash while equals still separates them.
		return (((int) width) * 397) ^ ((int) height);
	}
}
