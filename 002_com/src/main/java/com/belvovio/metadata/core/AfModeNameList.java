/*
 * Maps the AF mode codes 0 and 1 to display names in one static table, which every instance hands
 * to EnumInterpreterBase.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class AfModeNameList extends EnumInterpreterBase<Integer>
{
	private static final b<Integer, String> AF_MODE_NAMES = new b<Integer, String>();

	static
	{
		AF_MODE_NAMES.addItem(0, "Normal (set center AF point)");
		AF_MODE_NAMES.addItem(1, "Depth-of-field preview");
	}

	AfModeNameList()
	{
		super(AF_MODE_NAMES);
	}
}
