/*
 * Adds a point-valued bounds field to a framed record, with value equality and hashing over the
 * base record plus that point.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class BoundsRecord3 extends FramedRecordBase
{
	public BoundsRecord3(EmfRecord record)
	{
		super(record);
	}

	public final IntPoint getBounds()
	{
		return bounds;
	}
	public final void setBounds(IntPoint value)
	{
		bounds = value;
	}

	/**
	 * Starts as a new IntPoint rather than null; the setter may still store null, which hashCode
	 * maps to 0.
	 */
	private IntPoint bounds = new IntPoint();

	protected final boolean isEqualTo(BoundsRecord3 other)
	{
		return super.isEqualBase(other) && ObjectUtil.objectsEqual(bounds,other.bounds);
	}

	@Override
	public boolean equals(Object tempObject)
	{
		Object obj = tempObject;
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((BoundsRecord3)obj);
	}

	@Override
	public int hashCode()
	{
		// Multiplication binds tighter than XOR, so this is (base hash * 397) ^ bounds hash.
		return super.hashCode() * 397 ^ (bounds != null ? bounds.hashCode() : 0);
	}
}
