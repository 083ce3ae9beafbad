/*
 * Acts as a layout node that hands text layout to a single LineLayout built from the block source.
 * composeParts lazily creates that layout, attaches this node and prepares it. It then either
 * returns the layout's own children when deferred, or wraps the layout in one TagEntry inside a
 * root node list. Either path ends with finishLayout(true). The other list hooks pass items
 * through unchanged or report nothing.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.entries.NodeEntry;
import com.belvovio.metadata.internal.c.a.s.internal.layout.LayoutContext;
import com.belvovio.metadata.internal.c.a.s.internal.layout.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.layout.LayoutItem2;
import com.belvovio.metadata.internal.c.a.s.internal.layout.LayoutNode;
import com.belvovio.metadata.internal.c.a.s.internal.layout.LayoutNodeRef;
import com.belvovio.metadata.internal.c.a.s.internal.layout.LineLayout;
import com.belvovio.metadata.internal.c.a.s.internal.layout.ListFinder;
import com.belvovio.metadata.internal.c.a.s.internal.layout.NodeList2;
import com.belvovio.metadata.internal.c.a.s.internal.layout.RootNodeList;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.BlockSource;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputBox;

public class TextLayoutBuilder extends LayoutNode implements Cell
{
	private BlockSource rootSource;
	private LineLayout lineLayout = null;
	private boolean hasPendingBreak = false;
	private boolean skipped = false;
	/**
	 * Set by composeParts, on its non-deferred path, to the TagEntry that carries the line layout.
	 */
	public LayoutNodeRef currentPart;
	private OutputBox currentElement;
	private ParagraphLayout2 cache = null;
	public LayoutItem cursor = null;
	private boolean finalized = false;
	/**
	 * When true, element updates are also sent to the parent, and composeParts returns the line
	 * layout's children directly.
	 */
	private boolean deferred = false;

	public final boolean isSkipped()
	{
		return skipped;
	}

	public final void setSkipped(boolean skipped)
	{
		this.skipped = skipped;
	}

	public final boolean hasPendingBreakFlag()
	{
		return hasPendingBreak;
	}

	public final void setPendingBreak(boolean hasPendingBreak)
	{
		this.hasPendingBreak = hasPendingBreak;
	}

	public final LineLayout getLineState()
	{
		return lineLayout;
	}

	public final OutputBox getCurrentElement()
	{
		return currentElement;
	}

	/**
	 * The element is stored locally in both modes; the parent is updated first, and only when
	 * deferred.
	 */
	@Override public void updateElement(OutputBox element)
	{
		if (deferred)
		{
			getParent().updateElement(element);
		}
		currentElement = element;
	}

	public TextLayoutBuilder(BlockSource source)
	{
		super(source);
		this.rootSource = source;
	}

	/**
	 * Creates the LineLayout only once, so repeated composeParts calls reuse the same instance and
	 * its attached state.
	 */
	@Override public void prepare()
	{
		if (lineLayout == null)
			lineLayout = new LineLayout(rootSource);
	}

	public final void setDeferred(boolean deferred)
	{
		this.deferred = deferred;
	}

	@Override public ItemList<NodeEntry> composeParts(LayoutContext context, int index)
	{
		prepare();
		lineLayout.attach(this);
		lineLayout.prepare();

		if (deferred)
		{
			// finishLayout sits in finally, so it still runs if collecting the children throws.
			try
			{
				return lineLayout.collectChildren(context, index);
			}
			finally
			{
				finishLayout(true);
			}
		}

		// While not finalized, this node adds itself to whatever list ListFinder locates; if none
		// is found, nothing is registered.
		if (!finalized)
		{
			final ItemList found = new ListFinder(this).findList();
			if (found != null)
			{
				found.addItem(this);
			}
		}

		// The result is one root node list holding a single TagEntry at index 0 bound to
		// lineLayout, also kept in currentPart.
		final ItemList parts = new ItemList();
		final NodeList2 list = new RootNodeList();
		currentPart = new TagEntry(0, null, null, true);
		((TagEntry) currentPart).setLayout(lineLayout);
		list.addItem(currentPart);
		parts.addItem(list);

		finishLayout(true);

		return parts;
	}

	/**
	 * Returns the given list as is, with no wrapping applied.
	 */
	@Override public final ItemList<NodeEntry> applyWrapping(ItemList<NodeEntry> items)
	{
		return items;
	}

	@Override public final ItemList<NodeEntry> transformParts(ItemList<NodeEntry> items, int index)
	{
		return items;
	}

	@Override public final String describeSource(LayoutItem2 item)
	{
		return null;
	}

	@Override public final void attachSpan(LayoutItem2 item, ClutBase clut)
	{
	}

	/**
	 * Reports no content for any list; containsPart likewise answers false and sliceParts yields
	 * null.
	 */
	@Override public final boolean hasContent(ItemList<NodeEntry> items)
	{
		return false;
	}

	@Override public final boolean containsPart(ItemList<NodeEntry> items, int index)
	{
		return false;
	}

	@Override public final ItemList<NodeEntry> sliceParts(ItemList<NodeEntry> items, int start, int length)
	{
		return null;
	}
}
