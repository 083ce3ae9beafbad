/*
 * Holds a list of integers in which entries added through addChecked must lie inside a fixed
 * range, either directly or, in symmetric mode, by magnitude. Equality ignores order: two lists
 * are equal when they hold the same values with the same repeat counts, wherever those values sit.
 */
package com.belvovio.metadata.internal.elements;

public class BoundedIntList extends com.belvovio.metadata.internal.elements.system.collections.generic.GenericArrayList<Integer>
{
	private final int minValue;
	private final int maxValue;
	private final boolean symmetric;

	BoundedIntList(int rangeFrom, int rangeTo, boolean symmetric)
	{
		minValue = rangeFrom;
		maxValue = rangeTo;
		this.symmetric = symmetric;
	}

	/**
	 * Copies the bounds and then the elements; the elements go through super.addItem, so they are
	 * not checked against the range again.
	 */
	BoundedIntList(BoundedIntList copy)
	{
		this(copy.minValue, copy.maxValue, copy.symmetric);

		for (int value : copy)
		{
			super.addItem(value);
		}
	}

	/**
	 * Appends value and returns its index, size() - 1. In symmetric mode the magnitude is checked,
	 * so with range 2..5 the values -4 and 4 pass, while 0, 1 and -6 throw
	 * ArgumentOutOfRangeException2 with a message naming both signed ranges.
	 */
	public final int addChecked(int value)
	{
		int num = symmetric ? com.belvovio.metadata.internal.elements.internal.runtime.IntConverter.abs(value) : value;
		if (num < minValue || num > maxValue)
		{
			String errorMessage = null;
			if (symmetric)
			{
				errorMessage = com.belvovio.metadata.internal.elements.internal.runtime.StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{-maxValue, -minValue, minValue, maxValue});
			}
			else
			{
				errorMessage = com.belvovio.metadata.internal.elements.internal.runtime.StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{minValue, maxValue});
			}

			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentOutOfRangeException2(errorMessage);
		}

		super.addItem(value);
		return size() - 1;
	}

	public boolean sameElements(BoundedIntList other)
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

		// Works on a copy so matched entries can be removed without touching other; removal makes
		// duplicates count, so [1,1,2] against [1,2,2] fails when the second 1 finds no partner
		// left.
		BoundedIntList otherCopy = new BoundedIntList(other);

		for (int index = 0; index < this.size(); index++)
		{
			boolean canRemoveMatched = false;

			for (int indexOf = 0; indexOf < otherCopy.size(); indexOf++)
			{
				if (this.get_Item(index).equals(otherCopy.get_Item(indexOf)))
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
		// Requires the exact runtime type BoundedIntList, so an instance of a subclass is rejected
		// here.
		if (com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(obj) != com.belvovio.metadata.internal.elements.internal.types.TypeUtil.typeOf(BoundedIntList.class))
		{
			return false;
		}
		return this.sameElements((BoundedIntList) obj);

	}

	@Override
	public int hashCode()
	{
		// A constant hash keeps equal lists, whose order may differ, at equal hash codes.
		return 0;
	}
}
