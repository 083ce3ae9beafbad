package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

/**
 Record that holds a rectangle, an offset and a font.
*/
public class TextRecord extends ExtRecordBase
{
	/**
	 Gets the left coordinate of the rectangle.
	*/
	public final long getLeft()
	{
		return this.left;
	}

	/**
	 Sets the left coordinate of the rectangle.
	*/
	public final void setLeft(long value)
	{
		this.left = value;
	}

	private long left;

	/**
	 Gets the top coordinate of the rectangle.
	*/
	public final long getTop()
	{
		return this.top;
	}

	/**
	 Sets the top coordinate of the rectangle.
	*/
	public final void setTop(long value)
	{
		this.top = value;
	}

	private long top;

	/**
	 Gets the right coordinate of the rectangle.
	*/
	public final long getRight()
	{
		return this.right;
	}

	/**
	 Sets the right coordinate of the rectangle.
	*/
	public final void setRight(long value)
	{
		this.right = value;
	}

	private long right;

	/**
	 Gets the bottom coordinate of the rectangle.
	*/
	public final long getBottom()
	{
		return this.bottom;
	}

	/**
	 Sets the bottom coordinate of the rectangle.
	*/
	public final void setBottom(long value)
	{
		this.bottom = value;
	}

	private long bottom;

	/**
	 Gets the x offset.
	*/
	public final long getXOffset()
	{
		return this.xOffset;
	}

	/**
	 Sets the x offset.
	*/
	public final void setXOffset(long value)
	{
		this.xOffset = value;
	}

	private long xOffset;

	/**
	 Gets the y offset.
	*/
	public final long getYOffset()
	{
		return this.yOffset;
	}

	/**
	 Sets the y offset.
	*/
	public final void setYOffset(long value)
	{
		this.yOffset = value;
	}

	private long yOffset;

	/**
	 Gets font.
	*/
	public final com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.ShaderSource getFont()
	{
		return this.font;
	}

	/**
	 Sets font.
	*/
	public final void setFont(com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.ShaderSource value)
	{
		this.font = value;
	}

	private com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.ShaderSource font;

	/**
	 Initializes a new instance of the class.
	 
	 @param record
	*/
	public TextRecord(EmfRecord record)
	{
		super(record);
	}

	protected final boolean fieldsEqual(TextRecord l)
	{
		// All four rectangle edges and both offsets must match exactly. The font is compared
		// through objectEquals, so two unset fonts count as equal.
		return super.fieldsEqual(l) && left == l.left && top == l.top && right == l.right && bottom == l.bottom && xOffset == l.xOffset && yOffset == l.yOffset && com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.objectEquals(font, l.font);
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
		// The exact class must match; a subclass holding the same rectangle and font is still
		// unequal.
		if (com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(obj) != com.belvovio.metadata.internal.imaging.engine.core.ms.System.ObjectUtil.getType(this))
		{
			return false;
		}
		return fieldsEqual((TextRecord) obj);
	}

	/**
	 Serves as a hash function for a particular type.
	 
	 @return A hash code for the current object.
	*/
	@Override
	public int hashCode()
	{
		// Each long is cast to int before mixing, so values differing only in their high 32 bits
		// hash the same, while equals compares them in full. A null font contributes 0.
		return ((((((super.hashCode() * 397 ^ (int)left) * 397 ^ (int)top) * 397 ^ (int)right) * 397 ^ (int)bottom) * 397 ^ (int)xOffset) * 397 ^ (int)yOffset) * 397 ^ (font != null ? font.hashCode() : 0);
	}
}
