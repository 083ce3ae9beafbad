/*
 * Two shared ConstantSet04 instances, codes 0 and 1, are created before the static block registers
 * the class with ConstantBase.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet04 extends ConstantBase<ConstantSet04>
{
	public static final int Value0 = 0;
	public static final ConstantSet04 Option0 = new ConstantSet04(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet04 Option1 = new ConstantSet04(Value1);

	static
	{
		registerType(ConstantSet04.class);
	}

	public ConstantSet04() { }

	protected ConstantSet04(int value)
	{
		super(value);
	}
}
