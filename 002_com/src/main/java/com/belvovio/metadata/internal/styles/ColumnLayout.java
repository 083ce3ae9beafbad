/*
 * Mutable record for one layout entry: its index and overlap flag, which are fixed at
 * construction, plus columns, break info, offset, a lock flag and a run given by start index and
 * length.
 */
package com.belvovio.metadata.internal.styles;

final class ColumnLayout
{
	private boolean allowOverlap;
	private ListItemRef columns;
	private int index;
	private int startIndex;
	private SectionBreak breakInfo;

	private int offset;

	private boolean locked;

	private int length;

	ColumnLayout(int index, boolean allowOverlap)
	{
		this.index = index;
		this.allowOverlap = allowOverlap;
		// Length is left at 0, so until setLength is called getEndIndex returns startIndex - 1,
		// which is 0 by default.
		this.startIndex = 1;
		this.offset = 0;
	}

	final boolean isAllowOverlap()
	{
		return this.allowOverlap;
	}

	final ListItemRef getColumns()
	{
		return this.columns;
	}

	final void setColumns(ListItemRef value)
	{
		this.columns = value;
	}

	final int getIndex()
	{
		return this.index;
	}

	final void setStartIndex(int value)
	{
		this.startIndex = value;
	}

	final int getEndIndex()
	{
		// The end is inclusive: startIndex 3 with length 4 gives 3 + 4 - 1 = 6.
		return this.startIndex + this.length - 1;
	}

	final SectionBreak getBreakInfo()
	{
		return this.breakInfo;
	}

	final void setBreakInfo(SectionBreak value)
	{
		this.breakInfo = value;
	}

	final int getOffset()
	{
		return this.offset;
	}

	final void setOffset(int value)
	{
		this.offset = value;
	}

	final int getLength()
	{
		return this.length;
	}

	final void setLength(int value)
	{
		this.length = value;
	}

	final boolean isLocked()
	{
		return this.locked;
	}

	final void setLocked(boolean value)
	{
		this.locked = value;
	}
}
