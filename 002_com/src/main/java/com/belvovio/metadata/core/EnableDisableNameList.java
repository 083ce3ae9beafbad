/*
 * Maps code 0 to Disable and 1 to Enable in one static table that every instance passes to
 * EnumInterpreterBase.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class EnableDisableNameList extends EnumInterpreterBase<Integer>
{
	private static final b<Integer, String> ENABLE_DISABLE_NAMES = new b<Integer, String>();

	static
	{
		ENABLE_DISABLE_NAMES.addItem(0, "Disable");
		ENABLE_DISABLE_NAMES.addItem(1, "Enable");
	}

	EnableDisableNameList()
	{
		super(ENABLE_DISABLE_NAMES);
	}
}
