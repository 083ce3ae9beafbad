/*
 * Attaches a rectangle region to a framed record, with equality and hashing over the base record
 * plus that rectangle.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class RegionRecord extends FramedRecordBase
{
	public RegionRecord(EmfRecord record)
	{
		super(record);
	}

	public final IntRect getRegion()
	{
		return region;
	}
	public final void setRegion(IntRect value)
	{
		region = value;
	}

	/**
	 * Null by default; setRegion accepts null, which hashCode maps to 0.
	 */
	private IntRect region;

	protected final boolean isEqualTo(RegionRecord other)
	{
		return super.isEqualBase(other) && ObjectUtil.objectsEqual(region,other.region);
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
		// An exact runtime class match is required, so subclass instances never compare equal to a
		// RegionRecord.
		if (ObjectUtil.typeOf(obj) != ObjectUtil.typeOf(this))
		{
			return false;
		}
		return isEqualTo((RegionRecord)obj);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode() * 397 ^ (region != null ? region.hashCode() : 0);
	}
}
