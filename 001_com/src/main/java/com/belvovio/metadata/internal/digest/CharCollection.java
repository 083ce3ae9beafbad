/*
 * Holds Char entries under a section context; adding one reparents its context to that context,
 * and lookups go by list position or by a linear scan on code.
 */
package com.belvovio.metadata.internal.digest;

import java.util.ArrayList;
import com.belvovio.metadata.internal.formats.vendor.diagram.runtime.system.collections.ListSearch;

public class CharCollection extends ElementCollection
{
	private SectionContext context;

	CharCollection(SectionContext context)
	{
		this.context = context;
	}

	public int indexOf(Char chr)
	{
		chr.getContext().setParent(context);
		return ListSearch.add(getList(), chr);
	}

	public Char getCharAt(int index)
	{
		return (Char)getList().get(index);
	}

	public Char getCharIfExists(int index)
	{
		Char result = null;

		if (isExist(index))
			result = getCharAt(index);

		return result;
	}

	Char findByCode(int code)
	{
		Char result = null;

		// Linear scan; the first item with a matching code wins, so duplicates after it are never
		// returned, and null means none matched.
		for (Char item : (ArrayList<Char>)getList())
		{
			if (item.getCode() == code)
			{
				result = item;
				break;
			}
		}

		return result;
	}
}
