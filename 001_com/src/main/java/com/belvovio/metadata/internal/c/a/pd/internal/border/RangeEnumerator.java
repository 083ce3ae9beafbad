package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.cursor.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/** Enumerator over one segment of a list. */
public class RangeEnumerator<TParentElement> extends BaseEnumerator
{
	/** Number of items left in the segment. */
	private int remaining;

	/** Constructor. */
	public RangeEnumerator(GenericList<TParentElement> source, int index, int end)
	{
		super(new ListCursor<TParentElement>(source, index));

		// The end is exclusive; if end <= index, hasNext returns false at once.
		remaining = end - index;
	}

	/** Constructor, range cursor over the whole list. */
	public RangeEnumerator(GenericList<TParentElement> source)
	{
		this(source, 0, source.size());
	}

	@Override
	protected boolean hasNext()
	{
		if (remaining > 0)
		{
			return super.hasNext();
		}

		// finish() runs on every hasNext call made after the segment is used up.
		finish();
		return false;
	}

	@Override
	public SetFFunction next()
	{
		// This counts down even without a preceding hasNext, so remaining can drop below zero.
		--remaining;
		return super.next();
	}

	/** Returns current parent item. */
	public ParentEntry current()
	{
		return (ParentEntry) getCurrentItem();
	}

	/** Returns key from the item. */
	@Override
	protected LayoutNode getKey(Object parentItem)
	{
		// Items must be ParentEntry, or the cast throws ClassCastException.
		return ((ParentEntry) parentItem).getLayoutNode();
	}

	/** Returns value from the item. */
	@Override
	protected SetFFunction getValue(Object parentItem)
	{
		return ((ParentEntry) parentItem).getSetFFunction();
	}

	@Override
	public Object nextItem()
	{
		return next();
	}
}
