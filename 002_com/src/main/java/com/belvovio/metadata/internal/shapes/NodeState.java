/*
 * Holds a node's settings, with its two attribute sets created only on first request through the
 * getOrCreate accessors. copyFrom duplicates another state's settings into this one, and
 * matchesState compares two states setting by setting. Neither method reads or writes the context
 * or owner given at construction. matchesState also ignores key.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import com.belvovio.metadata.internal.cells.model.shapes.system.collections.generic.ListUtil;

class NodeState
{
	private AttributeSet firstSet;
	private AttributeSet secondSet;
	private int level;
	BiffVersion context;
	private Object owner;
	String key;
	GradientStop2 leftRange;
	GradientStop2 rightRange;
	int startIndex;
	int endIndex;
	private ArrayList items;
	int weight;

	NodeState(BiffVersion context, Object owner)
	{
		this.context = context;
		this.owner = owner;
		// Default level; copyFrom overwrites it when copying from a state that has no key.
		level = 14;
	}

	/**
	 * May return null; use getOrCreateFirstSet when a set is needed.
	 */
	AttributeSet getFirstSet()
	{
		return firstSet;
	}

	public AttributeSet getOrCreateFirstSet()

	{
		if (firstSet == null)
		{
			firstSet = new AttributeSet();
		}
		return firstSet;
	}

	AttributeSet getSecondSet()
	{
		return secondSet;
	}

	AttributeSet getOrCreateSecondSet()

	{
		if (secondSet == null)
		{
			secondSet = new AttributeSet();
		}
		return secondSet;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int value)
	{
		level = value;
	}

	void copyFrom(NodeState other)
	{
		// The key is always copied, but the other settings only when it is null; when a key is
		// present, the other fields keep their current values.
		key = other.key;
		if (key == null)
		{
			weight = other.weight;
			if (other.items != null)
			{
				// The list, the ranges and the attribute sets are copied into fresh objects, so
				// the two states share none of them; a null source field leaves this state's own
				// field as it was rather than clearing it.
				items = new ArrayList();
				ListUtil.addAll(items, other.items);
			}
			startIndex = other.startIndex;
			endIndex = other.endIndex;
			if (other.leftRange != null)
			{
				leftRange = new GradientStop2(true);
				leftRange.copyFrom(other.leftRange);
			}
			if (other.rightRange != null)
			{
				rightRange = new GradientStop2(true);
				rightRange.copyFrom(other.rightRange);
			}
			level = other.level;
			if (other.secondSet != null)
			{
				secondSet = new AttributeSet();
				secondSet.copyFrom(other.secondSet);
			}
			if (other.firstSet != null)
			{
				firstSet = new AttributeSet();
				firstSet.copyFrom(other.firstSet);
			}
		}
	}

	boolean matchesState(NodeState other)
	{
		if (weight != other.weight)
		{
			return false;
		}
		// Item lists match when both are absent, or when both are present with the same size;
		// their contents are not compared.
		if (items != null || other.items != null)
		{
			if (items == null || other.items == null)
			{
				return false;
			}
			if (items.size() != other.items.size())
			{
				return false;
			}
		}
		if (startIndex != other.startIndex)
		{
			return false;
		}
		if (endIndex != other.endIndex)
		{
			return false;
		}
		// For the ranges and the attribute sets, null matches only null, and two present values
		// are compared with isEqual.
		if (leftRange != null || other.leftRange != null)
		{
			if (leftRange == null || other.leftRange == null)
			{
				return false;
			}
			if (!leftRange.isEqual(other.leftRange))
			{
				return false;
			}
		}
		if (rightRange != null || other.rightRange != null)
		{
			if (rightRange == null || other.rightRange == null)
			{
				return false;
			}
			if (!rightRange.isEqual(other.rightRange))
			{
				return false;
			}
		}
		if (level != other.level)
		{
			return false;
		}
		if (secondSet != null || other.secondSet != null)
		{
			if (secondSet == null || other.secondSet == null)
			{
				return false;
			}
			if (!secondSet.isEqual(other.secondSet))
			{
				return false;
			}
		}
		if (firstSet != null || other.firstSet != null)
		{
			if (firstSet == null || other.firstSet == null)
			{
				return false;
			}
			if (!firstSet.isEqual(other.firstSet))
			{
				return false;
			}
		}
		return true;
	}
}
