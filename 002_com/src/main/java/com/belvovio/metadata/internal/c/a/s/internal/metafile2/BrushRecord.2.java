package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Defines a logical brush and its bounds.
*/
public class BrushRecord extends RecordBase
{
	/**
	 Gets defines the logical brush.
	*/
	public final com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush getBrush()
	{
		return this.brush;
	}

	/**
	 Sets defines the logical brush.
	*/
	public final void setBrush(com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush value)
	{
		this.brush = value;
	}

	private com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush brush;

	/**
	 Gets specifies the size and location, in logical coordinates.
	*/
	public final com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Bounds getBounds()
	{
		return this.bounds;
	}

	/**
	 Sets specifies the size and location, in logical coordinates.
	*/
	public final void setBounds(com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Bounds value)
	{
		this.bounds = value;
	}

	private com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Bounds bounds;

	/**
	 Initializes a new instance of the class.
	 
	 @param record
	*/
	public BrushRecord(EmfRecord record)
	{
		super(record);
	}

	protected final boolean fieldsEqual(BrushRecord g)
	{
		// Brush and bounds are compared by value through objectEquals, so a record with both unset
		// equals another with both unset when the base fields match.
		return super.fieldsEqual(g) && com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.objectEquals(brush, g.brush) && com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.objectEquals(bounds, g.bounds);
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
		// Only records of exactly the same runtime class can be equal, so a derived record is
		// never equal to a BrushRecord.
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((BrushRecord) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// Null brush or bounds adds 0 to the hash, matching equals, which treats two nulls as
		// equal. Field order feeds the 397 multipliers, so reordering changes every hash.
		return (super.hashCode() * 397 ^ (brush != null ? brush.hashCode() : 0)) * 397 ^ (bounds != null ? bounds.hashCode() : 0);
	}
}
