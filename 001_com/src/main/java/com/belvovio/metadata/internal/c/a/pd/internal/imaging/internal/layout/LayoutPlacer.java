/*
 * Decides whether a pending item fits into the row being filled and, when it does not, hands it to
 * a splitter chosen by the item's type. The context must be set before use, since reinsertItems
 * reads its queue; LayoutContext sets it in its constructor. A successful split rewrites the queue
 * so the parts are laid out in place of the original.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.items.NonSplittableItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting.DefaultItemSplitter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting.ItemSplitter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting.LeadingItemSplitter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting.SimpleItemSplitter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.splitting.SplittingLastItem;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/// <summary>
/// Layout engine
/// </summary>
public class LayoutPlacer
{
	private LayoutContext context;
	protected LayoutContext getContext()
	{
		return this.context;
	}
	public void setContext(LayoutContext value)
	{
		this.context = value;
	}

	public LayoutPlacer()
	{
	}

	/**
	 Adding item to row
 
	*/
	/// <param name="row">ElementGroup to fill</param>
	/// <param name="item">Item to place</param>
	public boolean tryPlace(ElementGroup row, PendingItem item)
	{
		// Non-splittable items are refused here, so the row ends before them.
		if (TypeCast.isInstanceOf(item, NonSplittableItem.class))
		{
			return false;
		}

		DrawingElement element = (DrawingElement) item;
		if (!(row.getHeightUsed() < row.getSize().getHeight()))
		{
			//no space left, will place it on next row
			return false;
		}

		// For example, a row 100 high with 70 used leaves 30: an element 25 high is added, while
		// one 30 high goes to splitting because the test is strict.
		float availableHeight = row.getSize().getHeight() - row.getHeightUsed();
		// if size fits
		if (availableHeight > element.getSize().getHeight())
		{
			element.shiftY(row.getNextOffset());
			row.add(element);
			return true;
		}
		else //not fits into available space                   
		{
			return this.trySplit(element, availableHeight);
		}
	}

	/// <summary>
	/// Trying to split item down to availableHeight long part 
	/// </summary>  
	/// <param name="item">Item to split</param>
	/// <param name="availableHeight">Available height</param>                
	protected boolean trySplit(DrawingElement item, float availableHeight)
	{
		ItemSplitter handler = this.createHandler(item);
		DrawingElement[] parts = handler.split(availableHeight, item);
		if (parts.length > 1)
		{
			// True is returned although nothing was added to the row: the caller then dequeues the
			// queue head, which reinsertItems keeps as the original item, and the parts follow it.
			this.reinsertItems(parts);
			return true;
		}

		return false;
	}

	/// <summary>
	/// Reinserts items to the queue after splitting
	/// </summary>
	/// <param name="parts">Splitted items</param>
	protected void reinsertItems(DrawingElement[] parts)
	{
		// Rebuilding rows' order
		ObjectList items = new ObjectList();
		// The head taken here is the item being placed; it goes back first so the caller's dequeue
		// removes it, then the first two parts go ahead of the rest, so [A, B, C] with A split
		// into A1 and A2 becomes [A, A1, A2, B, C].
		items.addItem(this.context.getQueue().dequeue());
		items.addItem(parts[0]);
		items.addItem(parts[1]);
		while (!this.context.getQueue().isEmpty())
		{
			items.addItem(this.context.getQueue().dequeue());
		}

		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				PendingItem item = (PendingItem) iterator.next();
				this.context.getQueue().enqueue(item);
			}
		}
		finally
		{
			if (TypeCast.isOfType(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	public ItemSplitter createHandler(DrawingElement element)
	{
		// Tests run in this order, so the first matching type decides; any other element gets the
		// default splitter.
		if (TypeCast.isInstanceOf(element, ElementItem.class))
		{
			return new SplittingLastItem(this);
		}

		if (TypeCast.isInstanceOf(element, SpacerNode.class))
		{
			return new LeadingItemSplitter(this);
		}

		if (TypeCast.isInstanceOf(element, RowNode.class))
		{
			return new SimpleItemSplitter(this);
		}

		return new DefaultItemSplitter(this);
	}
}
