/*
 * Keeps theme items in a list under a section node named Themes, whose presence mirrors the
 * collection's. Items can be found by key, by scheme name, by the id of any one of their four
 * schemes, or by all of these at once. addDefault uses these lookups to decide whether to read a
 * built-in theme resource into a new item and append it.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.MessageFormatter;
import com.belvovio.metadata.internal.digest.common.lang.StringConvert;
import com.belvovio.metadata.internal.digest.common.lang.collections.ListUtils;
import com.belvovio.metadata.internal.digest.resources.loading.ResourceLoader;

import java.util.ArrayList;

class ThemeCollection extends NamedCollectionBase
{
	private SectionContext node;
	ThemeCollection(SectionContext n)
	{
		node = new ThemeNode(this, n);
	}

	SectionContext getNode()
	{
		return node;
	}
	String getName()
	{
		return "Themes";
	}
	/**
	 * Sets the item's container parent to this collection's node, appends the item, and returns
	 * what ListUtils.add returns.
	 */
	public int indexOf(ThemeItem item)
	{
		item.getContainer().setParent(getNode());
		return ListUtils.add(getList(), item);
	}
	public ThemeItem getByIndex(int index)
	{
		return (ThemeItem)getList().get(index);
	}
	/**
	 * Every find method scans the list in order and returns the first match, or null when nothing
	 * matches or the list is empty.
	 */
	public ThemeItem findByKey(int key)
	{
		for (ThemeItem item : (ArrayList<ThemeItem>)getList())
		{
			if (item.getKey() == key)
			{
				return item;
			}
		}
		return null;
	}

	public ThemeItem findByValue(int value)
	{
		for (ThemeItem item : (ArrayList<ThemeItem>)getList())
		{
			if (item.getScheme().getId() == value)
			{
				return item;
			}
		}
		return null;
	}
	public ThemeItem findByName(String name)
	{
		for (ThemeItem item : (ArrayList<ThemeItem>)getList())
		{
			// Both sides are upper-cased, so the match ignores case: a scheme named Basic matches
			// BASIC. A null name argument throws NullPointerException.
			if (MessageFormatter.areEqual(StringConvert.toText(item.getScheme().getName()).toUpperCase(), name.toUpperCase()))
			{
				return item;
			}
		}
		return null;
	}
	public ThemeItem findByBorderValue(int value)
	{
		for (ThemeItem item : (ArrayList<ThemeItem>)getList())
		{
			if (item.getBorderScheme().getId() == value)
			{
				return item;
			}
		}
		return null;
	}
	public ThemeItem findByFillValue(int value)
	{
		for (ThemeItem item : (ArrayList<ThemeItem>)getList())
		{
			if (item.getFillScheme().getId() == value)
			{
				return item;
			}
		}
		return null;
	}
	public ThemeItem findByEffectValue(int value)
	{
		for (ThemeItem item : (ArrayList<ThemeItem>)getList())
		{
			if (item.getEffectScheme().getId() == value)
			{
				return item;
			}
		}
		return null;
	}
	public ThemeItem findByStyle(ThemeSource style)
	{
		for (ThemeItem item : (ArrayList<ThemeItem>)getList())
		{
			// Matches only when the key and all four scheme ids equal the style's corresponding
			// property values.
			if (item.getKey() == style.getKeyProperty().getValue())
			{
				if (item.getScheme().getId() == style.getSchemeProperty().getValue())
				{
					if (item.getEffectScheme().getId() == style.getEffectProperty().getValue())
					{
						if (item.getFillScheme().getId() == style.getFillProperty().getValue())
						{
							if (item.getBorderScheme().getId() == style.getBorderProperty().getValue())
							{
								return item;
							}
						}
					}
				}
			}
		}
		return null;
	}
	// Loads the built-in theme for the index when any of the lookups finds nothing.
	void addDefault(int index) throws Exception
	{
		ThemeItem byValue = findByValue(index);
		ThemeItem byEffect = findByEffectValue(index);
		ThemeItem byFill = findByFillValue(index);
		ThemeItem byBorder = findByBorderValue(index);
		ThemeItem byKey = findByKey(index);

		if (!((byValue == null) || (byEffect == null) || (byFill == null) || (byBorder == null) || (byKey == null)))
		{
			return;
		}
		// Even if just one lookup misses, for example index 3 matches a scheme id but no key, a
		// new item is still loaded and appended. The resource is opened by the default name for
		// the index and read into a fresh item built on this collection's node.
		String name = ThemeItem.getDefaultName(index);
		ThemeItem created = new ThemeItem(getNode());
		created.name = name;
		ThemeReader copier = new ThemeReader(created, new XmlInput(ResourceLoader.open(name), false));
		copier.read();
		indexOf(created);
	}

	class ThemeNode extends SectionContext
	{
		private ThemeCollection owner;
		ThemeNode(ThemeCollection owner, SectionContext n)
		{
			super(owner.getName(), n);
			this.owner = owner;
		}

		@Override
		boolean isPresent()
		{
			return owner.isPresent();
		}
	}
}
