/*
 * Supplies EnumInterpreterBase with Disable for code 0 and Enable for code 1, registered once in a
 * static block and shared.
 */
package com.belvovio.metadata.core;

class EnableFlagNames extends EnumInterpreterBase<Integer>
{
	private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> enableFlagNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
	
	static
	{
		enableFlagNames.addItem(Integer.valueOf((int)0), "Disable");
		enableFlagNames.addItem(Integer.valueOf((int)1), "Enable");
	}
	
	EnableFlagNames()
	{
		super(enableFlagNames);
	}
}
