/*
 * Supplies EnumInterpreterBase with labels for codes 0, 1 and 2 that describe when autofocus is
 * turned off; the static block fills the shared table once, when the class loads.
 */
package com.belvovio.metadata.core;

class AutoFocusModeNames extends EnumInterpreterBase<Integer>
{
	private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String> autoFocusNames = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, String>();
	
	static
	{
		autoFocusNames.addItem(Integer.valueOf(0), "Turns on after one-shot AF");
		autoFocusNames.addItem(Integer.valueOf(1), "Turns off after one-shot AF");
		autoFocusNames.addItem(Integer.valueOf(2), "Always turned off");
	}
	
	AutoFocusModeNames()
	{
		super(autoFocusNames);
	}
}
