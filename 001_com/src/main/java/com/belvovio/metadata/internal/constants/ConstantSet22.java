/*
 * Four shared ConstantSet22 instances, codes 0 to 3, are built first, then the static block
 * registers the class with ConstantBase.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet22 extends ConstantBase<ConstantSet22>
{
	public static final int Value0 = 0;
	public static final ConstantSet22 Option0 = new ConstantSet22(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet22 Option1 = new ConstantSet22(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet22 Option2 = new ConstantSet22(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet22 Option3 = new ConstantSet22(Value3);

	static
	{
		registerType(ConstantSet22.class);
	}

	/**
	 * Public, and it relies on ConstantBase's no-argument constructor instead of passing a code.
	 */
	public ConstantSet22() { }

	protected ConstantSet22(int value)
	{
		super(value);
	}
}
