package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary;

class AfModeNameList extends EnumInterpreterBase<Integer>
{
	private static final Dictionary<Integer, String> AF_MODE_NAMES = new Dictionary<Integer, String>();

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
