/*
 * Names the colour tint codes 0 to 4, with 0 meaning no tint, in one static table that every
 * instance shares with EnumInterpreterBase.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class ColorTintNameList extends EnumInterpreterBase<Integer>
{
	private static final b<Integer, String> COLOR_TINT_NAMES = new b<Integer, String>();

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
