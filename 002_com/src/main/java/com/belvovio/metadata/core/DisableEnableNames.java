/*
 * Gives EnumInterpreterBase the labels Disable for 0 and Enable for 1, registered once in a static
 * block and shared by every instance.
 */
package com.belvovio.metadata.core;

class DisableEnableNames extends EnumInterpreterBase<Integer>
{
	private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> disableEnableNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
	
	static
	{
		disableEnableNames.addItem(Integer.valueOf((int)0), "Disable");
		disableEnableNames.addItem(Integer.valueOf((int)1), "Enable");
	}
	
	DisableEnableNames()
	{
		super(disableEnableNames);
	}
}
