/*
 * Wraps an ItemList of KeywordValue entries and caches two flags at construction: whether every
 * item matches WILDCARD, and whether there is exactly one item matching EMPTY. Equality accepts a
 * single value, another list, a raw ItemList or an array; text output collapses an all-wildcard
 * list to one wildcard.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class ValueList
{
	private ItemList items;
	private boolean allSimple;
	private boolean singleNamed;

	ValueList(KeywordValue item)
	{
		items = new ItemList(new KeywordValue[] {item });
		computeFlags();
	}
	
	ValueList(ItemList list)
	{
		list.count();
		items = new ItemList(list);
		computeFlags();
	}

	/**
	 * Copies items one at a time into a list sized to the source count, then recomputes the flags
	 * for the copy.
	 */
	ValueList(ValueList copy)
	{
		items = new ItemList(copy.items.count());
		for (int i = 0; i < copy.items.count(); i++)
			items.append(copy.get(i));
		computeFlags();
	}

	@Override
	public int hashCode()
	{
		return items.hashCode();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof KeywordValue)
			return isSingle((KeywordValue) other);
		if (other instanceof ValueList)
			return equalsList((ValueList) other);
		if (other instanceof ItemList)
			return equalsItems((ItemList) other);
		// An array is compared through the item list's matchesAny, not by element-wise equality.
		if (other instanceof KeywordValue[])
			return matchesAny((KeywordValue[]) other);
		return false;
	}

	final boolean equalsList(ValueList other)
	{
		if (TypeCaster.referenceEquals(null, other))
			return false;
		if (TypeCaster.referenceEquals(this, other))
			return true;

		return items.equalsAll(other.items);
	}

	private boolean equalsItems(ItemList other)
	{
		return items.equalsAll(other);
	}

	private boolean matchesAny(KeywordValue... items)
	{
		return this.items.matchesAny(items);
	}

	/**
	 * A list holding two matching items still yields false; only a one-item list can match.
	 */
	final boolean isSingle(KeywordValue item)
	{
		if (items.count() == 1 && items.at(0).matches(item))
			return true;
		return false;
	}

	final String toText()
	{
		StringBuilder builder = new StringBuilder();

		appendTo(builder);

		return builder.toString();
	}

	final void appendTo(StringBuilder builder)
	{
		// Example: three wildcard items print as one wildcard rather than three separated by
		// spaces.
		if (allSimple)
		{
			KeywordValue.WILDCARD.appendTo(builder);
		}
		else
		{
			appendItems(builder);
		}
	}

	protected void appendItems(StringBuilder builder)
	{
		for (int i = 0; i < items.count(); i++)
		{
			if (i != 0)
			{
				builder.append(' ');
			}

			items.at(i).appendTo(builder);
		}
	}

	final boolean contains(KeywordValue item)
	{
		return items.includes(item);
	}

	private void computeFlags()
	{
		// An empty list leaves this true, so it also prints as a single wildcard.
		allSimple = true;
		
		for (KeywordValue item: items)
		{
			if (allSimple && !item.matches(KeywordValue.WILDCARD))
				allSimple = false;
		}
		
		// Two items, even both matching EMPTY, give false.
		singleNamed = items.count() == 1 && items.at(0).matches(KeywordValue.EMPTY);
	}

	final boolean isSimple()
	{
		return allSimple;
	}
	
	final boolean isSingleNamed() 
	{
		return singleNamed;
	}

	final int size()
	{
		return items.count();
	}

	final KeywordValue get(int index)
	{
		return items.at(index);
	}

	final KeywordValue first()
	{
		return items.at(0);
	}
}
