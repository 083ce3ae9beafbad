/*
 * Holds items waiting for layout in first-in, first-out order. takeReadyRow fills a fresh copy of
 * the context's root row by offering the head to the placer and dequeuing it each time the placer
 * accepts it, stopping at the first refusal or when the queue empties.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectDeque;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.items.ForcedBreakItem;

/// <summary>
/// Queue of pending items
/// </summary>
public class PendingQueue
{
	protected ObjectDeque items = new ObjectDeque();
	protected LayoutContext context;
	public boolean isEmpty()
	{
		return this.items.size() == 0;
	}

	public PendingQueue(LayoutContext context)
	{
		this.context = context;
	}

	public void enqueue(PendingItem item)
	{
		this.items.addLast(item);
	}

	public PendingItem dequeue()
	{
		return (PendingItem)this.items.removeFirst();
	}

	/// <summary>
	/// Takes new ElementGroup with all possible pending items
	/// </summary>
	public ElementGroup takeReadyRow()
	{
		ElementGroup row = this.context.cloneRootRow();
		LayoutPlacer placer = this.context.getPlacer();
		while (this.items.size() > 0 && placer.tryPlace(row, (PendingItem)this.items.peekFirst()))
		{
			this.dequeue();
		}
		//Removing forced group break
		if (items.size() > 0 && TypeCast.isInstanceOf(items.peekFirst(), ForcedBreakItem.class))
		{
			this.dequeue();
		}

		// Null means nothing was placed, which ends the collecting loop in
		// LayoutContext.collectRows.
		return (row.getCount() > 0) ? row : null;
	}
}
