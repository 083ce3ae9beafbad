/*
 * Three shared ConstantSet11 instances, codes 0 to 2, built before the static block registers the
 * class with ConstantBase.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet11 extends ConstantBase<ConstantSet11>
{
	public static final int Value0 = 0;
	public static final ConstantSet11 Option0 = new ConstantSet11(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet11 Option1 = new ConstantSet11(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet11 Option2 = new ConstantSet11(Value2);

	static
	{
		registerType(ConstantSet11.class);
	}

	/**
	 * Public, and with no super(value) it depends on ConstantBase's no-argument constructor.
	 */
	public ConstantSet11() { }

	protected ConstantSet11(int value)
	{
		super(value);
	}
}
