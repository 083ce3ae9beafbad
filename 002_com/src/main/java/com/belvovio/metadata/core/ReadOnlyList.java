package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.d;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.tagging.PropertyTag;
import com.belvovio.metadata.tagging.TagCategory;

import java.util.Iterator;

/**
Represents read only collection of items.

* @param <T>
*/
public class ReadOnlyList<T> implements IReadOnlyList<T>
{
	// / <summary>
	// / Initializes a new instance of the <see cref="ReadOnlyList{T}" /> class.
	// / </summary>
	ReadOnlyList() {
		// Every constructor path goes through here, so items is never null.
		setItems(new l<T>());
	}
	
	// / <summary>
	// / Initializes a new instance of the <see cref="ReadOnlyList{T}" /> class.
	// / </summary>
	// / <param name="collection">Initial collection of items.</param>
	ReadOnlyList(Iterable<T> collection) {
		// Duplicates in the source are kept, in iteration order.
		this();

		for (T obj : collection)
			getItems().add(obj);
	}

	// / <summary>
	// / Gets number of items.
	// / </summary>
	@Override
	public final int getCount() {
		return getItems().size();
	}

	private l<T> items;
	private l<T> getItems() {
		return items;
	}
	private void setItems(l<T> value) {
		items = value;
	}

	// / <summary>
	// / Gets the item at the specified index.
	// / </summary>
	// / <param name="index">The index of the item.</param>
	@Override
	public final T get_Item(int index) {
		return getItems().get_Item(index);
	}

	// / <summary>
	// / Determines whether the collection contains the item.
	// / </summary>
	// / <param name="item">The item.</param>
	// / <returns>
	// / <c>true</c> if the collection contains the specified item; otherwise, <c>false</c>.
	// / </returns>
	@Override
	public final boolean contains(T item) {
		return getItems().containsItem(item);
	}

	// / <summary>
	// / Determines whether the collection contains the tag category.
	// / </summary>
	// / <param name="item">The item.</param>
	// / <returns>
	// / <c>true</c> if the collection contains the specified tag category; otherwise, <c>false</c>.
	// / </returns>
	@Override
	public final boolean contains(TagCategory item) {
		// Matches by tag category, not by item equality.
		Iterator iterator = getItems().hEV();
		try {
			while (iterator.hasNext()) {
				PropertyTag tag = com.belvovio.metadata.internal.c.a.ms.lang.c.k(iterator.next(), PropertyTag.class);
				if (tag == null) {
					// The search stops at the first item that is not a PropertyTag and returns
					// false, even when a later item would match.
					return false;
				}
				if (tag.getCategory() == item) {
					return true;
				}
			}
			return false;
		} finally {
			if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, R.class)) {
				((R) iterator).dispose();
			}
		}
	}

	// / <summary>
	// / Gets the index of the item.
	// / </summary>
	// / <param name="item">The item.</param>
	@Override
	public final int indexOf(T item) {
		return getItems().indexOf(item);
	}

	@Override
	public final Iterator<T> iterator() {
		return getItems().hEV();
	}

	// / <summary>
	// / Adds the item to collection.
	// / </summary>
	// / <param name="item">The item.</param>
	final void addItem2(T item) {
		getItems().addItem(item);
	}
	// / <summary>
	// / Removes the item at the specified index.
	// / </summary>
	// / <param name="index">The index of the item.</param>
	final void removeAt2(int index) {
		getItems().removeAt(index);
	}

	/**
	 * Makes the contents match source as a set: a null source changes nothing, items missing from
	 * source are removed, and new source items are appended in source order.
	 */
	final void synchronizeWith(d<T> source) {
		if (source != null) {
			// The loop runs backwards so that removeAt does not shift indices still to be visited.
			for (int i = getItems().size() - 1; i >= 0; i--)
				if (!source.containsItem(getItems().get_Item(i)))
					getItems().removeAt(i);

			Iterator iterator = source.blU();
			try {
				while (iterator.hasNext()) {
					T item = (T) iterator.next();
					// Only the first copy of each item is added, so duplicates already present
					// stay while new duplicates from source are dropped.
					if (!getItems().containsItem(item))
						getItems().addItem(item);
				}
			} finally {
				if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, R.class)) {
					((R) iterator).dispose();
				}
			}
		}
	}
}
