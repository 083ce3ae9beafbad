/*
 * Two ConstantSet35 instances, codes 0 and 1, exist before the static block passes the class to
 * registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet35 extends ConstantBase<ConstantSet35>
{
	public static final int Value0 = 0;
	public static final ConstantSet35 Option0 = new ConstantSet35(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet35 Option1 = new ConstantSet35(Value1);

	static
	{
		registerType(ConstantSet35.class);
	}

	protected ConstantSet35() { }

	/**
	 * Passes the int to ConstantBase as given.
	 */
	protected ConstantSet35(int value)
	{
		super(value);
	}
}
