/*
 * Holds three fixed instances, Member0 to Member2, each wrapping the int of its matching Code
 * constant, 0 to 2. The static block hands the class to register only after all three fields are
 * assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class DxfAppDataEntry extends EnumBase<DxfAppDataEntry>
{
	public static final int Code0 = 0;
	public static final DxfAppDataEntry Member0 = new DxfAppDataEntry(0);
	public static final int Code1 = 1;
	public static final DxfAppDataEntry Member1 = new DxfAppDataEntry(1);
	public static final int Code2 = 2;
	public static final DxfAppDataEntry Member2 = new DxfAppDataEntry(2);
	
	static { register(DxfAppDataEntry.class); }

	/**
	 * Public, unlike the int constructor, so code outside the package can call it, but it cannot
	 * choose a code.
	 */
	public DxfAppDataEntry() {
		super();
	}
	
	protected DxfAppDataEntry(int value) {
		super(value);
	}
}
