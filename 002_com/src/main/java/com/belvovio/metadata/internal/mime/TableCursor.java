/*
 * Gives a live view of one entry in a ParserState: every getter and setWeight look up
 * source.entries at source.currentIndex when called, so moving the state's index changes what the
 * same cursor reports. Left and right slots are reached through cursors built on the same state.
 * Copies, clones and equality all work through the shared source reference alone.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.lang.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class TableCursor extends ObjectBase
{
	/**
	 * Stays null after the no-arg constructor, and then every entry accessor throws
	 * NullPointerException until copyTo from another cursor fills it in.
	 */
	private ParserState source;

	public TableCursor()
	{
	}

	TableCursor(ParserState source)
	{
		this.source = source;
	}

	final int getIndex()
	{
		return this.source.currentIndex;
	}

	final short getWeight()
	{
		return this.source.entries[this.source.currentIndex].getWeight();
	}

	final boolean isFirstFlag()
	{
		return this.source.entries[this.source.currentIndex].isFirstFlag();
	}

	final boolean isSecondFlag()
	{
		return this.source.entries[this.source.currentIndex].isSecondFlag();
	}

	final boolean isThirdFlag()
	{
		return this.source.entries[this.source.currentIndex].isThirdFlag();
	}

	final short getValue()
	{
		return this.source.entries[this.source.currentIndex].value;
	}

	final boolean hasLeft()
	{
		return !this.source.entries[this.source.currentIndex].left.isEmpty();
	}

	/**
	 * Builds a new cursor on the shared state on each call rather than keeping one, so it reflects
	 * the state's index when used.
	 */
	final ParserState.FirstSlotCursor getLeftCursor()
	{
		return new ParserState.FirstSlotCursor(this.source);
	}

	final boolean hasRight()
	{
		return !this.source.entries[this.source.currentIndex].right.isEmpty();
	}

	final ParserState.SecondSlotCursor getRightCursor()
	{
		return new ParserState.SecondSlotCursor(this.source);
	}

	final void setWeight(short weight)
	{
		this.source.entries[this.source.currentIndex].setWeight(weight);
	}

	/**
	 * Copies only the reference, so both cursors read and write the same ParserState entries.
	 */
	public void copyTo(TableCursor target)
	{
		target.source = this.source;
	}

	public TableCursor duplicate()
	{
		TableCursor target = new TableCursor();
		this.copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return this.duplicate();
	}

	private boolean matchesSource(TableCursor other)
	{
		return ObjectEquality.areEqual((Object)other.source, (Object)this.source);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null source adds 0, giving 31; otherwise 31 plus the source's hash, which matches
		// equals comparing sources only.
		result = prime * result + ((this.source == null) ? 0 : this.source.hashCode());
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
		if (obj instanceof TableCursor == false)
		{
			return false;
		}
		return this.matchesSource((TableCursor)obj);
	}

	@Override
	public Object Clone()
	{
		return this.duplicate();
	}
}
