/*
 * Names the exposure mode codes 0 Auto, 1 Manual and 2 Auto bracket in one static table that every
 * instance passes to EnumInterpreterBase.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class ExposureModeNameList extends EnumInterpreterBase<Integer>
{
	private static final b<Integer, String> EXPOSURE_MODE_NAMES = new b<Integer, String>();

	static
	{
		EXPOSURE_MODE_NAMES.addItem(0, "Auto");
		EXPOSURE_MODE_NAMES.addItem(1, "Manual");
		EXPOSURE_MODE_NAMES.addItem(2, "Auto bracket");
	}

	ExposureModeNameList()
	{
		super(EXPOSURE_MODE_NAMES);
	}
}
