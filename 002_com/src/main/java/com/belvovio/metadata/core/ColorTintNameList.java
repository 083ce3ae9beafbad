package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Generic.Dictionary;

/**
 * Maps a stored tint code to a label; codes 0 to 4 are named, 0 meaning no tint.
 */
class ColorTintNameList extends EnumInterpreterBase<Integer>
{
	private static final Dictionary<Integer, String> COLOR_TINT_NAMES = new Dictionary<Integer, String>();

	static
	{
		COLOR_TINT_NAMES.addItem(0, "None");
		COLOR_TINT_NAMES.addItem(1, "Sepia");
		COLOR_TINT_NAMES.addItem(2, "Blue");
		COLOR_TINT_NAMES.addItem(3, "Purple");
		COLOR_TINT_NAMES.addItem(4, "Green");
	}

	ColorTintNameList()
	{
		super(COLOR_TINT_NAMES);
	}
}
