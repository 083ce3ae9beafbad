/*
 * An int-constant enumeration of four state categories, registered with the shared Enum machinery
 * together with their names.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.common.imaging.cad.system.Enum;

public final class StateCategory extends Enum
{

	///	  None.
	public static final int none = 0;
	///	  Mode category.
	public static final int mode = 1;
	///	  Device category.
	public static final int device = 2;
	///	  Graphics category.
	public static final int graphics = 3;

	static
	{
		register(new StateCategoryValues());
	}

	private StateCategory()
	{
	}

	private static final class StateCategoryValues extends com.belvovio.metadata.internal.common.imaging.cad.system.Enum.SimpleEnum
	{
		StateCategoryValues()
		{
			// Each name is paired with the same number as its constant above, so the two lists
			// must change together.
			super(StateCategory.class, Integer.class);
			this.addConstant("None", 0L);
			this.addConstant("Mode", 1L);
			this.addConstant("Device", 2L);
			this.addConstant("Graphics", 3L);
		}
	}
}
