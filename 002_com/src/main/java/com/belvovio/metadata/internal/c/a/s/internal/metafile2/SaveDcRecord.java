/*
 * Carries one integer, savedDc, on an object record, and can be built either from a parsed record
 * or as a new record of type 0x22.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class SaveDcRecord extends ObjectRecord
{
	public SaveDcRecord(EmfRecord record)
	{
		super(record);
	}

	public SaveDcRecord()
	{
		// savedDc stays 0 here until setSavedDc runs.
		setType(0x22);
	}

	public final int getSavedDc()
	{
		return savedDc;
	}
	public final void setSavedDc(int value)
	{
		savedDc = value;
	}

	private int savedDc;

	@Override
	public String toString()
	{
		return StringHelper.format("{0}, SavedDc: {1}", super.toString(), savedDc);
	}

	protected final boolean isEqualTo(SaveDcRecord other)
	{
		return super.isEqualBase(other) && savedDc == other.savedDc;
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
		return isEqualTo((SaveDcRecord)obj);
	}

	@Override
	public int hashCode()
	{
		// Evaluates as (base hash * 397) ^ savedDc, since * binds before ^.
		return super.hashCode() * 397 ^ savedDc;
	}
}
