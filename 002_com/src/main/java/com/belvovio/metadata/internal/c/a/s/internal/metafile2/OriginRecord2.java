/*
 * Adds an origin point to an object record, with a toString that appends it and value equality
 * over the base record plus that point.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class OriginRecord2 extends ObjectRecord
{
	public OriginRecord2(EmfRecord record)
	{
		super(record);
	}

	public final IntPoint getOrigin()
	{
		return origin;
	}
	public final void setOrigin(IntPoint value)
	{
		origin = value;
	}

	/**
	 * Null until setOrigin runs; hashCode then counts it as 0.
	 */
	private IntPoint origin;

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, Origin: {1}", super.toString(), getOrigin());
	}

	protected final boolean isEqualTo(OriginRecord2 other)
	{
		return super.isEqualBase(other) && ObjectUtil.objectsEqual(origin,other.origin);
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
		// The runtime classes must match exactly, so an instance of a subclass never equals an
		// OriginRecord2.
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((OriginRecord2)obj);
	}

	@Override
	public int hashCode()
	{
		// Parsed as (base hash * 397) ^ origin hash, since * binds before ^.
		return super.hashCode() * 397 ^ (origin != null ? origin.hashCode() : 0);
	}
}
