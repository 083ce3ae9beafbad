/*
 * Keeps element entries keyed by integer index in a hash map and iterates over the entry values.
 * It can also produce a copy in which each entry is copied with a node filter and attached to a
 * given chart.
 */
package com.belvovio.metadata.internal.styles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class ElementMap implements Cloneable, Iterable<ElementEntry>
{
	/// Entry collection
	private HashMap<Integer, ElementEntry> entries = new HashMap<Integer, ElementEntry>();
	
	/// Returns the element entry.
	final ElementEntry getEntry(int index)
	{
		ElementEntry entry = null;
		entry = TypeCaster.mapGet(entries, index);
		return entry;
	}
	
	/// Store the element entry.
	final void putEntry(int index, ElementEntry entry)
	{
		entries.put(index, entry);
	}
	
	/// Returns a deep copy.
	final ElementMap deepCopy(ChartType chart, NodeFilter condition)
	{
		// The shallow clone still shares this map's entry table, so a fresh table is assigned
		// before it is filled; otherwise the copied entries would be written into the original
		// map.
		ElementMap map = memberwiseClone();
		map.entries = new HashMap<Integer, ElementEntry>();
		for (Map.Entry<Integer, ElementEntry> pair : entries.entrySet())
		{
			ElementEntry mapEntry = (ElementEntry)pair.getValue().copy(true, condition);
			mapEntry.attachTo(chart);
			TypeCaster.mapPut(map.entries, pair.getKey(), mapEntry);
		}
		return map;
	}
	
	/// Returns true if every entry is complete.
	final boolean allComplete()
	{
		// Entries are visited in hash map order, and an empty map counts as complete and yields
		// true.
		for (ElementEntry entry : this)
		{
			if (!entry.isComplete())
				return false;
		}
		return true;
	}
	
	/// Enumerator of Entry.
	@Override
	public final Iterator<ElementEntry> iterator()
	{
		return entries.values().iterator();
	}
	
	private ElementMap memberwiseClone()
	{
		try
		{
			return (ElementMap)this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
