/*
 * Keeps the diagram's pages in list order under a CollectionNode context; indexOf reparents each
 * page's context to that node, which Page.getDiagram relies on. Lookups by id and by name are
 * linear scans that return the first match or null. The two sort methods reorder the shared list
 * in place, and one of them moves type 2 pages to the end, ordered by id.
 */
package com.belvovio.metadata.internal.digest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.collections.ListSearch;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.KeyEncoder;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.MessageFormatter;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.SafeCast;

public class PageCollection extends ElementCollection
{
	private SectionContext context;

	PageCollection(SectionContext context)
	{
		// The node wraps the given parent, so this collection's own context sits one level below
		// it.
		setContext(new CollectionNode(this, context));
	}

	SectionContext getContext()
	{
		return context;
	}

	void setContext(SectionContext value)
	{
		context = value;
	}

	String getTypeName()
	{
		return "Pages";
	}

	/**
	 * Adds the page to the collection and returns its index.
	 *
	 * @param page The page to be added.
	 */
	public int indexOf(Page page)
	{
		page.getContext().setParent(getContext());
		return ListSearch.add(getList(), page);
	}

	/**
	 * Gets a page by index.
	 *
	 */
	public Page getPageAt(int index)
	{
		return (Page)getList().get(index);
	}

	/**
	 * Gets the page with the page id specified.
	 *
	 */
	public Page findPageById(int id)
	{
		Page result = null;
		// An id of -1 returns null without scanning.
		if (id != -1)
		{
			for (Page item : (ArrayList<Page>)getList())
			{
				if (item.getId() == id)
				{
					result = item;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Gets the page with the page name or universal name specified.
	 *
	 */
	public Page findPageByName(String name)
	{
		Page result = null;
		// Null or empty names return null; all names are checked before any universal name, so a
		// later page whose name matches beats an earlier page whose nameU matches.
		if (name != null && name.length() != 0)
		{
			for (Page item : (ArrayList<Page>)getList())
			{
				// Search by name
				if (item.getName() != null && MessageFormatter.areEqual(item.getName(), name))
				{
					result = item;
					break;
				}
			}

			if (result == null)
			{
				for (Page item : (ArrayList<Page>)getList())
				{
					// Search by name U
					if (item.getNameU() != null && MessageFormatter.areEqual(item.getNameU(), name))
					{
						result = item;
						break;
					}
				}
			}
		}

		return result;
	}

	boolean hasSheetConnections()
	{
		// Reads each page's sheet connections, not the page's own connections collection.
		for (Page page : (ArrayList<Page>)getList())
			if (page.getSheet().getConnections().getCount() > 0)
				return true;

		return false;
	}

	void sortBackgroundPagesLast()
   {
		// Background pages are gathered first and removed in a second loop, because removing from
		// the list while iterating over it would throw ConcurrentModificationException.
		ArrayList backGroundPages = new ArrayList();

		for (Page item : (ArrayList<Page>)getList())
			if (item.getType() == 2)
				ListSearch.add(backGroundPages, item);

		for (Page item : (ArrayList<Page>)backGroundPages)
			getList().remove(item);

		// Sorted by id so that they are added back in ascending id order.
		Collections.sort(backGroundPages, new IdComparator());
		ListSearch.add(getList(), backGroundPages);
	}

	void sortByIndex()
	{
		// Collections.sort is stable, so pages with equal index keep their relative order.
		Collections.sort(getList(), new IndexComparator());
	}

	class IndexComparator implements Comparator
	{
		@Override
		public int compare(Object x, Object y)
		{
			int result = 0;
			Page px = SafeCast.cast(x, Page.class);
			Page py = SafeCast.cast(y, Page.class);
			// When either cast gives null, the pair compares as 0.
			if (px != null && py != null)
				result = KeyEncoder.compare(px.getIndex(), py.getIndex());
			return result;
		}
	}

	class IdComparator implements Comparator
	{
		@Override
		public int compare(Object x, Object y)
		{
			int result = 0;
			Page px = SafeCast.cast(x, Page.class);
			Page py = SafeCast.cast(y, Page.class);
			if (px != null && py != null)
				result = KeyEncoder.compare(px.getId(), py.getId());
			return result;
		}
	}

	class CollectionNode extends SectionContext
	{
		private PageCollection collection;

		CollectionNode(PageCollection collection, SectionContext parent)
		{
			super(collection.getTypeName(), parent);
			this.collection = collection;
		}

		@Override
		boolean isEmpty()
		{
			return collection.isEmpty();
		}
	}
}
