/*
 * Keeps run lists keyed by a double in two places: the inherited dictionary, which gives
 * positional access through getGroupAt, and a private map for lookup by key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout4;

import com.belvovio.metadata.internal.c.a.pd.internal.dictionary.KeyedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;

public class SortedLineGroups
    extends GenericDictionary<Double, RunList>
{

	SortedLineGroups()
	{
		super();
	}

	private KeyedDictionary<Double, RunList> groupsByKey = new KeyedDictionary<Double, RunList>();

	/**
	 * A new key registers the same list in both maps; adding through the base class alone would
	 * leave getGroup unaware of it.
	 */
	public void addRun(double key, TextRun run)
	{
		RunList group = groupsByKey.getValueOrNull(key);
		if(group == null)
		{
			group = new RunList();
			groupsByKey.addItem(key, group);
			super.addItem(key, group);
		}
		group.addItem(run);
	}

	public RunList getGroup(double key)
	{
		return groupsByKey.getValueOrNull(key);
	}

	public RunList getGroupAt(int i)
	{
		return (RunList) getValues().get_Item(i);
	}

}
