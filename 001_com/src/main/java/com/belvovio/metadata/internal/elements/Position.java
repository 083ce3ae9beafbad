/*
 * Stores a mutable column and row pair in which only the column is bounded, to -53 through 53; the
 * constructor goes through the setters, so the bound applies from construction on. Equality needs
 * the same runtime type and equal column and row.
 */
package com.belvovio.metadata.internal.elements;

public class Position
{
	private int column;
	private int row;

	public Position(int column, int row)
	{
		setColumn(column);
		setRow(row);
	}

	public final int getColumn()
	{
		return column;
	}

	public final void setColumn(int value)
	{
		// Values outside -53..53 throw InvalidOperationException2 and leave the old column in
		// place; 53 passes, 54 throws.
		if (value < -53 || value > 53)
		{
			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.InvalidOperationException2(StringDecoder.decode(new byte[]{}));
		}
		column = value;
	}

	public final int getRow()
	{
		return row;
	}

	public final void setRow(int value)
	{
		row = value;
	}

	public final boolean isColumnZero()
	{
		return getColumn() == 0;
	}

	/**
	 * Compares the fields directly, without the runtime type check that equals adds, so list code
	 * calling it can match a subclass instance.
	 */
	protected boolean equalsPosition(Position pos)
	{
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.isNullOrSame(null, pos))
		{
			return false;
		}
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.isNullOrSame(this, pos))
		{
			return true;
		}

		return pos.column == this.column && com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.equalsInt(pos.row, this.row);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.isNullOrSame(null, obj))
		{
			return false;
		}
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.isNullOrSame(this, obj))
		{
			return true;
		}
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(obj) != com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(this))
		{
			return false;
		}
		return this.equalsPosition((Position) obj);
	}

	@Override
	public int hashCode()
	{
		// A constant hash means equal positions always share a hash code.
		return 1;
	}
}
