/*
 * Defines four shared ConstantSet34 instances, codes 0 to 3, each built from its ValueN, and
 * registers the class with ConstantBase afterwards.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet34 extends ConstantBase<ConstantSet34>
{
	public static final int Value0 = 0;
	public static final ConstantSet34 Option0 = new ConstantSet34(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet34 Option1 = new ConstantSet34(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet34 Option2 = new ConstantSet34(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet34 Option3 = new ConstantSet34(Value3);

	static
	{
		registerType(ConstantSet34.class);
	}

	/**
	 * Protected in a final class, which limits callers to this package.
	 */
	protected ConstantSet34() { }

	protected ConstantSet34(int value)
	{
		super(value);
	}
}
