/*
 * Provides three ConstantSet23 instances for codes 0 to 2 and registers the class with
 * ConstantBase after they are created.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet23 extends ConstantBase<ConstantSet23>
{
	public static final int Value0 = 0;
	public static final ConstantSet23 Option0 = new ConstantSet23(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet23 Option1 = new ConstantSet23(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet23 Option2 = new ConstantSet23(Value2);

	static
	{
		registerType(ConstantSet23.class);
	}

	/**
	 * Public, and it calls no super(value), so ConstantBase's no-argument constructor applies.
	 */
	public ConstantSet23() { }

	protected ConstantSet23(int value)
	{
		super(value);
	}
}
