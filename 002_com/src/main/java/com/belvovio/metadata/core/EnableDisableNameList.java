package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary;

/**
 * Maps a stored flag to a label; only 0 and 1 have names.
 */
class EnableDisableNameList extends EnumInterpreterBase<Integer>
{
	private static final Dictionary<Integer, String> ENABLE_DISABLE_NAMES = new Dictionary<Integer, String>();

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
