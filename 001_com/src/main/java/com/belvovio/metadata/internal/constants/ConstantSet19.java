/*
 * Holds three ConstantSet19 instances for codes 0 to 2 and registers the class with ConstantBase
 * once they are constructed.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet19 extends ConstantBase<ConstantSet19>
{
	public static final int Value0 = 0;
	public static final ConstantSet19 Option0 = new ConstantSet19(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet19 Option1 = new ConstantSet19(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet19 Option2 = new ConstantSet19(Value2);

	static
	{
		registerType(ConstantSet19.class);
	}

	protected ConstantSet19() { }

	/**
	 * Passes the code to ConstantBase as given, with no range check.
	 */
	protected ConstantSet19(int value)
	{
		super(value);
	}
}
