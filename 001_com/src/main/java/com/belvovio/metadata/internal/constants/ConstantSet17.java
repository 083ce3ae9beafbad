/*
 * Two ConstantSet17 instances, codes 0 and 1, created before the static block registers the class
 * with ConstantBase.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet17 extends ConstantBase<ConstantSet17>
{
	public static final int Value0 = 0;
	public static final ConstantSet17 Option0 = new ConstantSet17(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet17 Option1 = new ConstantSet17(Value1);

	static
	{
		registerType(ConstantSet17.class);
	}

	/**
	 * Protected in a final class, so only this package can use it.
	 */
	protected ConstantSet17() { }

	protected ConstantSet17(int value)
	{
		super(value);
	}
}
