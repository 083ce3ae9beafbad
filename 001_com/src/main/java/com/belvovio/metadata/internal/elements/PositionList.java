/*
 * Holds a synchronized list of Position values, finds a position by row and scaled column, and
 * compares lists as multisets of positions using equalsPosition. The copy constructor treats a
 * null source as an empty list.
 */
package com.belvovio.metadata.internal.elements;

public class PositionList extends com.belvovio.metadata.internal.core.runtime.elements.system.collections.objectmodel.SynchronizedCollection<Position>
{
	PositionList()
	{
	}

	private PositionList orEmpty(PositionList list)
	{
		return list == null ? new PositionList() : list;
	}

	PositionList(PositionList pl)
	{
		for (Position item : orEmpty(pl))
		{
			this.getInner().addItem(item);
		}
	}

	public final int addPosition(Position position)
	{
		this.getInner().addItem(position);
		// The returned index is whatever indexOfItem reports for position, which after a duplicate
		// add can be an earlier slot rather than the one just appended.
		return this.getInner().indexOfItem(position);
	}

	final boolean containsInColumn(Position position, int precision)
	{
		for (int index = 0; index < this.size(); ++index)
		{
			Position item = this.getInner().get_Item(index);

			if (item.getRow() != position.getRow())
			{
				continue;
			}

			// A stored column of zero matches any column in the same row; otherwise both columns
			// are compared after IntMath.scale with the given precision.
			if (item.isColumnZero() || IntMath.scale(item.getColumn(), precision) == IntMath.scale(position.getColumn(), precision))
			{
				return true;
			}
		}

		return false;
	}

	public boolean equalsList(PositionList other)
	{
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.isNullOrSame(null, other))
		{
			return false;
		}
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.isNullOrSame(this, other))
		{
			return true;
		}
		if (this.size() != other.size())
		{
			return false;
		}
		// Matched entries are removed from the copy so each stored position pairs with exactly one
		// position in other, which makes repeat counts matter.
		PositionList otherCopy = new PositionList(other);

		for (int index = 0; index < this.size(); index++)
		{
			boolean canRemoveMatched = false;

			for (int indexOf = 0; indexOf < otherCopy.size(); indexOf++)
			{
				if (this.get_Item(index).equalsPosition(otherCopy.get_Item(indexOf)))
				{
					canRemoveMatched = true;
					otherCopy.removeAt(indexOf);
					break;
				}
			}

			if (!canRemoveMatched)
			{
				return false;
			}
		}

		return true;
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
		// Only an object whose runtime type is exactly PositionList passes.
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(obj) != com.belvovio.metadata.internal.elements.internal.types.TypeUtil.typeOf(PositionList.class))
		{
			return false;
		}
		return this.equalsList((PositionList) obj);
	}

	@Override
	public int hashCode()
	{
		// A constant hash stays consistent with equality that ignores order.
		return 0;
	}
}
