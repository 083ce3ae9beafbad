package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Defines the polygon fill mode.
*/
public class PolyFillModeRecord extends ObjectRecord
{
	/**
	 Gets the fill mode.
	*/
	public final long getFillMode()
	{
		return this.fillMode;
	}

	/**
	 Sets the fill mode.
	*/
	public final void setFillMode(long value)
	{
		this.fillMode = value;
	}

	private long fillMode;

	/**
	 Initializes a new instance of the class.
	 
	 @param record
	*/
	public PolyFillModeRecord(EmfRecord record)
	{
		super(record);
	}

	/**
	 Returns a string that represents the current object.
	 
	 @return A string that represents the current object.
	*/
	@Override
	public String toString()
	{
		// The fill mode is printed by its PolygonFillMode name, so the text shows a mode name
		// rather than the stored long.
		return com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper.format("{0}, PolygonFillMode: {1}", super.toString(), com.belvovio.metadata.internal.imaging.engine.core.ms.System.EnumHelper2.getEnumName(com.belvovio.metadata.internal.imaging.engine.core.internal.fill.PolygonFillMode.class, getFillMode()));
	}

	protected final boolean fieldsEqual(PolyFillModeRecord k)
	{
		// Fill modes are compared as full long values after the ObjectRecord fields match.
		return super.fieldsEqual(k) && fillMode == k.fillMode;
	}

	/**
	 Determines whether the specified object is equal to the current object.
	 
	 @param obj The object to compare with the current object.
	 @return True if the specified object  is equal to the current object; otherwise, False.
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}
		// Only exactly matching runtime classes can be equal, which keeps equals symmetric for
		// subclasses.
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((PolyFillModeRecord) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// The long fill mode is narrowed to int, so only its low 32 bits affect the hash.
		return super.hashCode() * 397 ^ (int)fillMode;
	}
}
