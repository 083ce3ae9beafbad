/*
 * Builds a numbered sequence of layout nodes over a DocumentModel while keeping one current node
 * at a time. createNode hands any current node's properties to the model's section list,
 * increments the counter, asks the subclass's createNodeImpl for the next node, and registers the
 * settings' names against its properties in the shared NameTable. initCounters should run first so
 * the counter starts from the settings' start number. updateNodeFlag may insert one extra node so
 * the count reaches the parity the break mode asks for, and then releases the current node.
 * resolveFont looks a font up in the builder's font table and can fall back to the section font
 * tables.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.List;
import com.belvovio.metadata.internal.core.runtime.system.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.runtime.system.internal.formatting.RunInfo;
import com.belvovio.metadata.internal.core.runtime.system.internal.model.DocumentModel;
import com.belvovio.metadata.internal.core.runtime.system.internal.model.NameTable;
import com.belvovio.metadata.internal.core.runtime.system.internal.model.NodeProperties;
import com.belvovio.metadata.internal.core.runtime.system.internal.model.SectionList;
import com.belvovio.metadata.internal.core.runtime.system.internal.settings.LayoutSettings;
import com.belvovio.metadata.internal.core.runtime.system.internal.text.FontEntry;
import com.belvovio.metadata.internal.core.runtime.system.internal.text.TextItem;

public abstract class NodeBuilderBase extends LayoutOptions implements LayoutBase
{
	protected DocumentModel model;
	protected NameTable nameTable;
	protected LayoutSettings settings;
	protected Node2 currentNode;
	/**
	 * Number given to the most recently created node; it is passed to createNodeImpl.
	 */
	protected int nodeNumber = 0;
	protected int firstNodeNumber = 0;
	
	public NodeBuilderBase(DocumentModel model, LayoutSettings ls)
	{
		super(ls);
		this.model = model;
		nameTable = model.getNameTable();
		settings = ls;
	}
	
	public final Frame getCurrentFrame()
	{
		return model.getFrame();
	}
	
	@Override
	public Node2 getCurrentNode()
	{
		return currentNode;
	}
	
	public final void setCurrentNode(Node2 value)
	{
		currentNode = value;
	}
	
	public final int getNodeCount()
	{
		return nodeNumber;
	}
	
	@Override
	public void initCounters()
	{
		firstNodeNumber = settings.getStartNumber();
		// Starts one below the first number so the first createNode call numbers its node with
		// exactly the start number, e.g. start 5 sets nodeNumber to 4 and the first node gets 5.
		nodeNumber = firstNodeNumber - 1;
	}
	
	public final Rectangle2 getFirstByName(String name)
	{
		List list = nameTable.getByName(name);
		// A missing or empty list gives null; otherwise the first entry registered under the name
		// is returned.
		if (list != null && list.size() > 0)
		{
			return (Rectangle2)list.get_Item(0);
		}
		return null;
	}
	
	public final Rectangle2 getLastByName(String name)
	{
		List list = nameTable.getByName(name);
		if (list != null && list.size() > 0)
		{
			return (Rectangle2)list.get_Item(list.size() - 1);
		}
		return null;
	}
	
	public final void addName(String name)
	{
		// Null or empty names are skipped; any other name needs a current node, since its
		// properties are what get registered.
		if (name != null && name.length() > 0)
		{
			nameTable.add(name, currentNode.getProperties());
		}
	}
	
	public final boolean tryRemoveName(String token)
	{
		// Returns true only when the token is already present; otherwise it reserves the token and
		// returns false.
		if (!nameTable.contains(token))
		{
			nameTable.reserve(token);
			return false;
		}
		return true;
	}
	
	public final void removeName(String token)
	{
		nameTable.remove(token);
	}
	
	public final void putName(String name, NodeProperties properties)
	{
		// The properties are first stored under the name inside the current node's own properties,
		// and then the name is mapped to those node properties in the table.
		currentNode.getProperties().set(name, properties);
		nameTable.put(name, currentNode.getProperties());
	}
	
	public final TextItem resolveFont(TextItem ti)
	{
		SectionList sects = model.getSectionList();
		String family = ti.getFamily();
		int size = ti.getSize();
		int code = ti.getCode();
		FontEntry font = getFontTable().findFont(family, size);
		// Code 104 skips the section search, so only the builder's own table is consulted for
		// those items.
		if (font == null && code != 104)
		{
			// search the section font tables from the last one backwards
			boolean doScan = code == 34;
			int sectionIndex = sects.getLastSectionIndex();
			int fontIndex = sects.getTableCount(sectionIndex) - 1;
			// Skips sections that hold no tables, never stepping back past section index 1.
			while (fontIndex < 0 && doScan && sectionIndex > 1)
			{
				--sectionIndex;
				fontIndex = sects.getTableCount(sectionIndex) - 1;
			}
			while (fontIndex >= 0)
			{
				font = sects.getTable(sectionIndex, fontIndex).findFont(family, 74);
				// Tables are tried from the highest index down with the fixed size argument 74;
				// when the index drops below zero and stepping back is allowed, the search
				// continues at the previous section's last table, otherwise the loop ends.
				if (font != null || (--fontIndex < 0 && doScan && sectionIndex > 1))
				{
					if (font != null)
					{
						break;
					}
					--sectionIndex;
					fontIndex = sects.getTableCount(sectionIndex) - 1;
				}
			}
		}
		// On failure the item is returned as null and left unchanged; on success the font is set
		// on the same item, which is returned.
		if (font == null)
		{
			return null;
		}
		ti.setFont(font);
		return ti;
	}
	
	protected abstract Node2 createNodeImpl(int docPosition, boolean forEol);
	
	public Node2 createNode(boolean forEol)
	{
		if (currentNode != null)
		{
			// The previous node is released first so its properties reach the section list before
			// the next node replaces it.
			releaseCurrent();
		}
		Node2 node = null;
		++nodeNumber;
		currentNode = createNodeImpl(nodeNumber, forEol);
		// The base settings' name and then the settings' own name are both registered against the
		// new node's properties.
		addName(settings.getBaseSettings().getName());
		addName(settings.getName());
		node = currentNode;
		return node;
	}
	
	protected void releaseCurrent()
	{
		// Requires a current node; afterwards none is current until the next createNode.
		nameTable.release(currentNode.getProperties());
		model.getSectionList().add(currentNode.getProperties());
		currentNode = null;
	}
	
	@Override
	public final void updateNodeFlag(RunInfo runInfo)
	{
		int breakMode = settings.getBreakMode();
		// Only break mode 9 with a run info is rewritten: a nonzero run type maps 11 to 40, 10 to
		// 41 and any other to 88, while type 0 uses the level's parity with levels of zero or less
		// treated as 1, so level 2 gives 41 and levels 3 or 0 give 40.
		if (runInfo != null && breakMode == 9)
		{
			if (runInfo.getType() != 0)
			{
				switch (runInfo.getType())
				{
					case 11:
						breakMode = 40;
						break;
					case 10:
						breakMode = 41;
						break;
					default:
						breakMode = 88;
						break;
				}
			}
			else
			{
				int level = runInfo.getLevel();
				breakMode = (level > 0 ? level : 1) % 2 == 0 ? 41 : 40;
			}
		}
		switch (breakMode)
		{
			case 43:
				// Cases 43 and 99 test parity of the count since the start number, e.g. start 1
				// and nodeNumber 3 give a count of 3, which is odd, so 43 adds a node; cases 40
				// and 41 test the absolute number, and any other mode adds nothing.
				if ((nodeNumber - firstNodeNumber + 1) % 2 != 0)
				{
					currentNode = createNode(true);
				}
				break;
			case 99:
				if ((nodeNumber - firstNodeNumber + 1) % 2 == 0)
				{
					currentNode = createNode(true);
				}
				break;
			case 40:
				if (nodeNumber % 2 != 0)
				{
					currentNode = createNode(true);
				}
				break;
			case 41:
				if (nodeNumber % 2 == 0)
				{
					currentNode = createNode(true);
				}
				break;
		}
		// Whatever node is current now, inserted or not, is released, so no current node remains
		// after this call.
		if (currentNode != null)
		{
			releaseCurrent();
		}
	}
	
	@Override
	public void flush()
	{
		throw new StructuredStorageException();
	}
}
