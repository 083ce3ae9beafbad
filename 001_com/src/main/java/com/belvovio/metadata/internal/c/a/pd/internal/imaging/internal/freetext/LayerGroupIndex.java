package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.util.Iterator;

/**
 * Layer grouping index.
 */
public final class LayerGroupIndex
{
	/**
	 * Group id to member layers, plus layer uid to group id. A group id of 0 or below means the
	 * layer is ungrouped.
	 */
	private final Dictionary2<Short, ObjectList<PsdLayer>> groups = new Dictionary2<Short, ObjectList<PsdLayer>>();
	private Dictionary2<String, Short> groupIdsByKey = new Dictionary2<String, Short>();
	/**
	 * Highest group id in use. A new group gets the next value after it.
	 */
	private short lastGroupId = 0;

	public final int getGroupCount()
	{
		return groups.size();
	}

	public LayerGroupIndex() { }

	/**
	 * Gets the group id of the specified layer.
	 * @param layer The layer.
	 * @return The group id of the layer.
	 */
	public final short getGroupId(PsdLayer layer) {
		// A uid that is not in the map leaves the default, so the result is 0 (ungrouped).
		Short[] defaultValue = { (short) 0 };
		groupIdsByKey.tryGetValue(layer.getUid(), defaultValue);
		return defaultValue[0];
	}

	/**
	 * Sets groupId to the specified layer.
	 * @param layer The layer.
	 * @param group The group id.
	 */
	public final void setGroupId(PsdLayer layer, short group) {
		groupIdsByKey.set_Item(layer.getUid(), group);
	}

	/**
	 * Add layers group with the new id.
	 * @param layers The array of layer.
	 * @return The group id.
	 */
	public final short addGroup(PsdLayer[] layers) {

		// The id is taken once, before the loop. Each layer leaves its old group first, so it
		// never sits in two groups.
		final short gr = ++lastGroupId;
		for (PsdLayer l : layers) {
			removeLayer(l);
			setGroupId(l, gr);
			assignGroup(l, gr);
		}
		return gr;
	}

	/**
	 * Delete the layer group of specified layer.
	 * @param layer The layer.
	 */
	public final void removeLayer(PsdLayer layer) {

		// if the layer isn't marked as grouped
		if (getGroupId(layer) <= (short) 0) {
			return;
		}

		// remove the layer from its group
		unlinkLayer(layer);

		// clear the group id in the layer
		setGroupId(layer, (short) 0);
	}

	/**
	 * Gets the layer array by group id was specified.
	 * @param groupId The group id.
	 * @return The layer array in the group.
	 */
	public final PsdLayer[] getLayers(short groupId)
	{
		ObjectList<PsdLayer>[] group = new ObjectList[] { null };
		if (groups.tryGetValue(groupId, group))
		{
			// Returns a new array, so changing it does not alter the group.
			return (PsdLayer[]) group[0].toArray(new PsdLayer[0]);
		}
		return null;
	}

	/**
	 * Rebuilds the groups from the ids already recorded for these layers. Layers left out of the
	 * array lose their entries. With fewer than two layers, every id mapping is cleared.
	 */
	public final void rebuild(PsdLayer[] layers)
	{
		groups.clear();

		lastGroupId = 0;

		Dictionary2<String, Short> tmp = new Dictionary2<String, Short>();
		if (layers != null && layers.length > 1)
		{
			for (PsdLayer layer : layers)
			{
				short group = getGroupId(layer);
				assignGroup(layer, group);
				tmp.set_Item(layer.getUid(), group);
			}
		}

		groupIdsByKey = tmp;
	}

	private void assignGroup(PsdLayer layer, short group)
	{
		if (group <= (short) 0)
		{
			return;
		}

		// find the specified group and create the new group if it isn't present
		lastGroupId = ((short)Math.max((int)group, (int)lastGroupId));
		ObjectList<PsdLayer>[] tempRef_list = new ObjectList[] { null };
		boolean groupIsNotFound = !groups.tryGetValue(group, tempRef_list);
		ObjectList<PsdLayer> list = tempRef_list[0];
		if (groupIsNotFound)
		{
			list = new ObjectList<PsdLayer>();
			groups.set_Item(group, list);
		}

		// add the layer to the group
		if (!list.containsItem(layer))
		{
			list.addItem(layer);
		}
	}

	/**
	 * Removes the layer from the first group that contains it.
	 */
	private void unlinkLayer(PsdLayer layer)
	{
		// go through all the groups including old group data
		short groupToRemove = 0;
		Iterator groupEnumerator = groups.iterator();
		try
		{
			while (groupEnumerator.hasNext())
			{
				DictionaryEntry2 entry = (DictionaryEntry2) groupEnumerator.next();

				// if there is not the searching layer in the current group, try in the next group
				if (!((ObjectList) entry.getValue()).containsItem(layer))
				{
					continue;
				}

				// remove the layer from the group
				((ObjectList) entry.getValue()).removeItem(layer);

				// if there is one layer only in the group then the group should be removed
				if (((ObjectList) entry.getValue()).size() <= 1)
				{
					groupToRemove = (Short) entry.getKey();
				}

				// the loop can be ended once the layer has been removed
				break;
			}
		}
		finally
		{
			// The iterator is disposed even if the loop throws.
			if (ValueConverter.isEnumeratorOf(groupEnumerator, Disposable.class))
			{
				((Disposable)groupEnumerator).dispose();
			}
		}


		if (groupToRemove > (short)0)
		{
			// set the group id of unique layer in this group to 0
			ObjectList<PsdLayer> pair = groups.get_Item(groupToRemove);
			if (pair.size() > 0)
			{
				// set the group id of the layer to 0
				setGroupId((PsdLayer) pair.get_Item(0), (short)0);
			}

			// remove the empty group
			groups.removeItemByKey(groupToRemove);
		}

		// if there is no group, the group counter is reset
		if (groups.size() == 0)
		{
			// With no groups left, ids start again from 1.
			lastGroupId = 0;
		}
	}
}
