package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Record that defines an origin point.
*/
public class OriginRecord extends ObjectRecord
{
	/**
	 Gets the origin.
	*/
	public final com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Point getOrigin()
	{
		return this.origin;
	}

	/**
	 Sets the origin.
	*/
	public final void setOrigin(com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Point value)
	{
		this.origin = value;
	}

	private com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Point origin;

	/**
	 Initializes a new instance of the class.
	 
	 @param record
	*/
	public OriginRecord(EmfRecord record)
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
		return com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper.format("{0}, Origin: {1}", super.toString(), getOrigin());
	}

	protected final boolean fieldsEqual(OriginRecord h)
	{
		// The origin point is compared by value, after the ObjectRecord fields, so records at the
		// same point with different base data differ.
		return super.fieldsEqual(h) && com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.objectEquals(origin, h.origin);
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
		// The exact class check keeps equals symmetric across the record hierarchy; a subclass
		// with the same origin is not equal.
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((OriginRecord) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// A null origin contributes 0, so records with no origin hash alike when their base hashes
		// match.
		return super.hashCode() * 397 ^ (origin != null ? origin.hashCode() : 0);
	}
}
