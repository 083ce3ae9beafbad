/*
 * An iterable view over the DataSeries list that the owner keeps in its property table under key
 * 13. Adding invalidates the owner, and when the document's diagram context has a host, the host's
 * item collection is reindexed.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.Iterator;

final class ElementList implements Iterable<DataSeries>
{
	private Node3 owner;

	ElementList(Node3 owner)
	{
		this.owner = owner;
	}

	@Override
	public final Iterator<DataSeries> iterator()
	{
		return getList().iterator();
	}

	final void addNode(DataSeries value)
	{
		// The value is appended before reindexAfter runs, so the tracker sees it already in the
		// list.
		addInternal(value);
		if (getChangeTracker() != null)
		{
			getChangeTracker().reindexAfter(value);
		}
	}

	final void addInternal(DataSeries value)
	{
		// Invalidates the owner but skips the change tracker.
		getList().add(value);
		owner.invalidate();
	}

	final void clearAll()
	{
		if (getChangeTracker() != null)
		{
			getChangeTracker().clear();
		}
		// Clearing resets the tracker first, but unlike addInternal it does not call
		// owner.invalidate.
		getList().clear();
	}

	final DataSeries getNode(int index)
	{
		return getList().get(index);
	}

	final int count()
	{
		return getList().size();
	}

	final ArrayList<DataSeries> getList()
	{
		// The list is looked up again on every call rather than cached; the cast is unchecked.
		return (ArrayList<DataSeries>)owner.getPropertyTable().lookup(13);
	}

	private ItemCollection getChangeTracker()
	{
		DiagramContext runContext;
		// Returns null when the diagram context has no host, so callers skip tracking.
		if ((runContext = this.owner.getDocument().getDiagramContext()).getHost() == null)
		{
			return null;
		}
		return runContext.getHost().getItems();
	}
}
