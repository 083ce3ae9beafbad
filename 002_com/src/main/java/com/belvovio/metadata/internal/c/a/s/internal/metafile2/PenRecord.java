package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Represents a user-defined Pen object.
*/
public class PenRecord extends RecordBase
{
	/**
	 Gets the brush.
	*/
	public final com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush getBrush()
	{
		return this.brush;
	}

	/**
	 Sets the brush.
	*/
	public final void setBrush(com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush value)
	{
		this.brush = value;
	}

	private com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush brush;

	/**
	 Gets the x origin.
	*/
	public final long getXOrigin()
	{
		return this.xOrigin;
	}

	/**
	 Sets the x origin.
	*/
	public final void setXOrigin(long value)
	{
		this.xOrigin = value;
	}

	private long xOrigin;

	/**
	 Gets the y origin.
	*/
	public final long getYOrigin()
	{
		return this.yOrigin;
	}

	/**
	 Sets the y origin.
	*/
	public final void setYOrigin(long value)
	{
		this.yOrigin = value;
	}

	private long yOrigin;

	public final int getMode()
	{
		return this.mode;
	}

	public final void setMode(int value)
	{
		this.mode = value;
	}

	private int mode;

	/**
	 Gets an integer that specifies pen style.
	*/
	public final int getStyle()
	{
		return this.style;
	}

	/**
	 Sets an integer that specifies pen style.
	*/
	public final void setStyle(int value)
	{
		this.style = value;
	}

	private int style;

	/**
	 Gets the user-defined pen.
	*/
	public final com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Pen getPen()
	{
		return this.pen;
	}

	/**
	 Sets the user-defined pen.
	*/
	public final void setPen(com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Pen value)
	{
		this.pen = value;
	}

	private com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Pen pen;

	/**
	 Initializes a new instance of the class.
	 
	 @param record
	*/
	public PenRecord(EmfRecord record)
	{
		super(record);
	}

	protected final boolean fieldsEqual(PenRecord e)
	{
		// Two records are equal only when the base fields, all scalar fields and both references
		// match; brush and pen go through objectEquals, so two null brushes count as equal.
		return super.fieldsEqual(e) && com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.objectEquals(brush, e.brush) && xOrigin == e.xOrigin && yOrigin == e.yOrigin && mode == e.mode && style == e.style && com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.objectEquals(pen, e.pen);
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
		// The exact runtime types must match, so a subclass instance never equals a plain
		// PenRecord even with the same field values, which keeps equals symmetric.
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((PenRecord) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// Each step multiplies by 397 and XORs in the next field, so the field order matters. The
		// long origins are cast to int and keep only their low 32 bits, so origins differing only
		// above bit 31 collide but stay consistent with equals.
		return (((((super.hashCode() * 397 ^ (brush != null ? brush.hashCode() : 0)) * 397 ^ (int)xOrigin) * 397 ^ (int)yOrigin) * 397 ^ mode) * 397 ^ style) * 397 ^ (pen != null ? pen.hashCode() : 0);
	}
}
