/*
 * Keeps an ordered, synchronized collection of ContentItem objects and routes inserts,
 * replacements, index removals and clears through guards that reject use after disposal. Each
 * inserted or assigned item is stamped with the next value of a running id counter, and each such
 * change is reported to the change listener if one is set. Disposal disposes the held items,
 * empties the collection and then marks it disposed, after which those mutating calls throw
 * ObjectDisposedException2. Helpers count marker items, remove an item by content id and build a
 * text listing of the items.
 */
package com.belvovio.metadata.internal.elements;

import java.io.Closeable;

public final class ItemCollection extends com.belvovio.metadata.internal.core.runtime.elements.system.collections.objectmodel.SynchronizedCollection implements com.belvovio.metadata.internal.elements.system.IDisposable, Closeable
{
	private boolean disposed;
	private int nextItemId;

	ItemCollection()
	{
	}

	/**
	 * Counts the items that are ContentMarkerItem instances; each element is cast to ContentItem
	 * first, so an element of another type would throw ClassCastException.
	 */
	final int countItemsOfType()
	{
		int counter = 0;

		for (Object item : this)
		{
			if (com.belvovio.metadata.internal.elements.internal.types.TypeUtil.isInstance((ContentItem) item, ContentMarkerItem.class))
			{
				counter++;
			}
		}

		return counter;
	}

	@Override
	public final void dispose()
	{
		// A second dispose or close returns here, so the items are disposed only once.
		if (disposed)
		{
			return;
		}

		for (Object item : this)
		{
			((ContentItem) item).dispose();
		}

		// Clearing must come before the flag is set, because clearItems throws once disposed is
		// true; clearing also fires the change notification.
		this.clear();
		this.disposed = true;
	}

	@Override
	public void close()
	{
		this.dispose();
	}

	@Override
	public void clear()
	{
		this.clearItems();
	}

	@Override
	public void removeAt(int index)
	{
		this.removeItem(index);
	}

	protected void removeItem(int index)
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ObjectDisposedException2(com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(this).getName());
		}

		super.removeAt(index);
		this.notifyChanged();
	}

	protected void clearItems()
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ObjectDisposedException2(com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(this).getName());
		}

		super.clear();
		this.notifyChanged();
	}

	protected void assignItemAt(int index, ContentItem item)
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ObjectDisposedException2(com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(this).getName());
		}
		if (item == null)
		{
			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}

		// Ids come from a counter that only grows, so each stamped item gets a new id, replacing
		// any id it already had.
		item.id = nextItemId++;
		super.setItem(index, item);
		this.notifyChanged();
	}

	public void insertItemAt(int index, ContentItem item)
	{
		if (disposed)
		{
			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ObjectDisposedException2(com.belvovio.metadata.internal.elements.internal.runtime.ObjectUtil.typeOf(this).getName());
		}
		if (item == null)
		{
			throw new com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ArgumentNullException2(StringDecoder.decode(new byte[]{}));
		}

		// Stamped before insertion, as in assignItemAt, so the listener fired below sees the item
		// with its new id.
		item.id = nextItemId++;
		super.insertItem(index, item);
		this.notifyChanged();
	}

	final String describeItems()
	{
		com.belvovio.metadata.internal.elements.internal.text.StringJoiner errorDescription = new com.belvovio.metadata.internal.elements.internal.text.StringJoiner();

		// An absent or empty inner list yields the empty string without building anything.
		if (this.getInner() == null || this.getInner().size() == 0)
		{
			return com.belvovio.metadata.internal.elements.internal.runtime.StringFormatter.EMPTY;
		}

		for (int i = 0; i < this.getInner().size(); i++)
		{
			// The display text is used unless it is empty and the marker key equals a fixed
			// decoded key; only then is the name read from the item's data.
			String itemDescription = com.belvovio.metadata.internal.elements.internal.runtime.StringFormatter.isNullOrEmpty(((ContentItem) this.getInner().get_Item(i)).getDisplayText()) && StringDecoder.decode(new byte[]{}).equals(((ContentItem) this.getInner().get_Item(i)).getMarker().getKey()) ? getItemName((ContentItem) this.getInner().get_Item(i)) : ((ContentItem) this.getInner().get_Item(i)).getDisplayText();

			// The first description is appended as it is; each later one goes through a format
			// template with the description as its single argument.
			errorDescription.append(i == 0 ? itemDescription : com.belvovio.metadata.internal.elements.internal.runtime.StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{itemDescription}));
		}

		return errorDescription.toString();
	}

	private static String getItemName(ContentItem item)
	{
		String itemName;

		try
		{
			// Any RuntimeException while reading the data falls back to an empty name rather than
			// failing the whole listing.
			itemName = new PropertyReader(item.getData()).getReader().readString(ResourceKeys.get(30));
		}
		catch (RuntimeException te)
		{
			itemName = com.belvovio.metadata.internal.elements.internal.runtime.StringFormatter.EMPTY;
		}

		return itemName;
	}

	final void removeByContentId(String contentId)
	{
		ContentItem item = null;

		// The loop does not stop at a match, so when several items share the content id only the
		// last of them is removed.
		for (Object element : this)
		{
			ContentItem currentItem = (ContentItem) element;
			if (com.belvovio.metadata.internal.elements.internal.runtime.StringFormatter.areEqual(currentItem.getContentId(), contentId))
			{
				item = currentItem;
			}
		}

		if (item != null)
		{
			this.removeItem(item);
		}
	}


	/**
	 * Set by the changeListenerSource initializer; while it is null, changes go unreported.
	 */
	com.belvovio.metadata.internal.elements.system.EventHandler changeListener;

	private void notifyChanged()
	{
		if (changeListener != null)
		{
			changeListener.invoke(this, com.belvovio.metadata.internal.elements.system.EventArgs.EMPTY);
		}
	}

	final com.belvovio.metadata.internal.elements.system.Event<com.belvovio.metadata.internal.elements.system.EventHandler> changeListenerSource = new com.belvovio.metadata.internal.elements.system.Event<com.belvovio.metadata.internal.elements.system.EventHandler>()
	{
		{
			// Field initializers run in textual order and changeListener has no initializer of its
			// own, so this assignment is not overwritten.
			ItemCollection.this.changeListener = new ChangeNotifier(this);
		}
	};

	@Override
	protected void setItem(int index, Object value)
	{
		assignItemAt(index, (ContentItem) value);
	}

	@Override
	public void insertItem(int index, Object value)
	{
		insertItemAt(index, (ContentItem) value);
	}
}
