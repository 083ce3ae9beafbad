/*
 * Defines five ConstantSet12 instances numbered 0 through 4, each built from its ValueN int, and
 * registers the class with ConstantBase after the fields are initialized.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet12 extends ConstantBase<ConstantSet12>
{
	/**
	 * Each ValueN is a compile-time constant usable in switch labels; callers inline it, so
	 * changes need a recompile.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet12 Option0 = new ConstantSet12(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet12 Option1 = new ConstantSet12(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet12 Option2 = new ConstantSet12(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet12 Option3 = new ConstantSet12(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet12 Option4 = new ConstantSet12(Value4);

	static
	{
		registerType(ConstantSet12.class);
	}

	/**
	 * Protected in a final class, so only this package can call it.
	 */
	protected ConstantSet12() { }

	protected ConstantSet12(int value)
	{
		super(value);
	}
}
