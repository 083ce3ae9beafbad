/*
 * Holds a weight, a position and an EntryNode that are set only through the constructor or by
 * copyTo into another entry. Equality and hashing cover all three fields, so two separate entries
 * with equal fields count as equal.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.lang.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class TableEntry extends ObjectBase
{
	private short weight;
	private int position;
	private EntryNode node;

	public TableEntry()
	{
	}

	TableEntry(short weight, int position, EntryNode node)
	{
		this.weight = weight;
		this.position = position;
		this.node = node;
	}

	final short getWeight()
	{
		return this.weight;
	}

	final int getPosition()
	{
		return this.position;
	}

	final EntryNode getNode()
	{
		return this.node;
	}

	/**
	 * The node is shared by reference, not copied, so changes made through one entry's node show
	 * through the other.
	 */
	public void copyTo(TableEntry target)
	{
		target.weight = this.weight;
		target.position = this.position;
		target.node = this.node;
	}

	public TableEntry duplicate()
	{
		TableEntry target = new TableEntry();
		this.copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return this.duplicate();
	}

	private boolean matchesSource(TableEntry other)
	{
		return other.weight == this.weight && other.position == this.position && ObjectEquality.areEqual((Object)other.node, (Object)this.node);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Example with weight 2, null node, position 5: 31+2=33, then 33*31+0=1023, then
		// 1023*31+5=31718.
		result = prime * result + this.weight;
		result = prime * result + ((this.node == null) ? 0 : this.node.hashCode());
		result = prime * result + this.position;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert (obj != null);
		if (ObjectEquality.referenceEquals((Object)null, obj))
		{
			return false;
		}
		if (ObjectEquality.referenceEquals((Object)this, obj))
		{
			return true;
		}
		if (obj instanceof TableEntry == false)
		{
			return false;
		}
		return this.matchesSource((TableEntry)obj);
	}

	@Override
	public Object Clone()
	{
		return this.duplicate();
	}
}
