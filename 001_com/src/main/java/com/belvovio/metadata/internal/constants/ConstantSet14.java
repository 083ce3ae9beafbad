/*
 * Holds two ConstantSet14 instances for codes 0 and 1 and registers the class with ConstantBase
 * after they are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet14 extends ConstantBase<ConstantSet14>
{
	public static final int Value0 = 0;
	public static final ConstantSet14 Option0 = new ConstantSet14(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet14 Option1 = new ConstantSet14(Value1);

	static
	{
		registerType(ConstantSet14.class);
	}

	/**
	 * Public, and it relies on ConstantBase's no-argument constructor.
	 */
	public ConstantSet14() { }

	protected ConstantSet14(int value)
	{
		super(value);
	}
}
