package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.cursor.GroupItem;
import com.belvovio.metadata.internal.c.a.pd.internal.context.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/** Low-level box in the tree. */
public class LayoutBlock extends BoxElement
{
	/** Gets layout context. */
	private LayoutContext context;

	/** Gets index in parent. */
	private int index;

	/** Leading items. */
	private GenericList<parseListener> leadingItems;

	/** Trailing items. */
	private GenericList<inEnvironment> trailingItems;

	/** Pending groups, created on the first add. */
	private GenericList<GenericList<GroupItem>> pendingGroups = null;

	/** Pending subgroups, created on the first add. */
	private GenericList<GenericList<GroupItem>> pendingSubgroups = null;

	/** Constructor. */
	public LayoutBlock(int height, LayoutContext context, int index, SetFFunction parentItem,
			boolean hasIntrusion)
	{
		super(height, parentItem, hasIntrusion);

		this.context = context;
		this.index = index;
		// This constructor starts with empty item lists.
		leadingItems = new GenericList<parseListener>();
		trailingItems = new GenericList<inEnvironment>();
	}

	/** Constructor. */
	public LayoutBlock(int height, GenericList<parseListener> leadingItems,
			GenericList<inEnvironment> trailingItems, SetFFunction parentItem, boolean hasIntrusion)
	{
		super(height, parentItem, hasIntrusion);

		// This constructor always uses LayoutContext.DEFAULT and index 0.
		this.context = LayoutContext.DEFAULT;
		this.index = 0;
		// New list objects are built from the arguments instead of keeping the passed lists.
		this.leadingItems = new GenericList<parseListener>(leadingItems);
		this.trailingItems = new GenericList<inEnvironment>(trailingItems);
	}

	/** Gets leading items. */
	public GenericList<parseListener> getLeadingItems()
	{
		// The stored list is returned itself, so changes by the caller affect this block.
		return leadingItems;
	}

	/** Gets trailing items. */
	public GenericList<inEnvironment> getTrailingItems()
	{
		return trailingItems;
	}

	/** Returns true, if layout block has leading items. */
	public boolean hasLeadingItems()
	{
		return leadingItems.size() > 0;
	}

	/** Returns true, if layout block has trailing items. */
	public boolean hasTrailingItems()
	{
		return trailingItems.size() > 0;
	}

	/** Adds a pending group. */
	public void addPendingGroup(GenericList<GroupItem> pendingGroup)
	{
		// Created lazily, so getPendingGroups returns null until the first add; callers must check
		// for null.
		if (pendingGroups == null)
		{
			pendingGroups = new GenericList<GenericList<GroupItem>>();
		}

		pendingGroups.addItem(pendingGroup);
	}

	/** Gets pending groups, or null if none were added. */
	public GenericList<GenericList<GroupItem>> getPendingGroups()
	{
		return pendingGroups;
	}

	/** Adds a pending subgroup. */
	public void addPendingSubgroup(GenericList<GroupItem> pendingSubgroup)
	{
		// Created lazily in the same way, so getPendingSubgroups stays null until the first add.
		if (pendingSubgroups == null)
		{
			pendingSubgroups = new GenericList<GenericList<GroupItem>>();
		}

		pendingSubgroups.addItem(pendingSubgroup);
	}

	/** Gets pending subgroups, or null if none were added. */
	public GenericList<GenericList<GroupItem>> getPendingSubgroups()
	{
		return pendingSubgroups;
	}

	/** Gets layout context. */
	public LayoutContext getContext()
	{
		return context;
	}

	/** Sets layout context. */
	public void setContext(LayoutContext value)
	{
		context = value;
	}

	/** Gets index in parent. */
	public int getIndex()
	{
		return index;
	}

}
