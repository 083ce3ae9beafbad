/*
 * Defines three integer constants, 0 to 2, and registers their names with EnumBase so each value
 * can be looked up by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class DctMethod extends EnumBase
{
	public static final int Fast = 0;
	public static final int Slow = 1;
	public static final int Float = 2;
	static
	{
		EnumBase.register(new EnumTypeBuilder(DctMethod.class, Integer.class) 
		{{
			this.addConstant("Fast", 0L);
			this.addConstant("Slow", 1L);
			this.addConstant("Float", 2L);
		}});
	}

	private DctMethod(){
	}
}
