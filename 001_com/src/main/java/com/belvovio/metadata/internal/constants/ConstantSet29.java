/*
 * Defines five ConstantSet29 instances, codes 0 to 4, each built from its matching int, and
 * registers the class with ConstantBase after all are constructed.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet29 extends ConstantBase<ConstantSet29>
{
	/**
	 * Codes begin at 0 with no gaps, and every Option reuses its ValueN so object and number stay
	 * in step.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet29 Option0 = new ConstantSet29(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet29 Option1 = new ConstantSet29(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet29 Option2 = new ConstantSet29(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet29 Option3 = new ConstantSet29(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet29 Option4 = new ConstantSet29(Value4);

	static
	{
		registerType(ConstantSet29.class);
	}

	/**
	 * Protected in a final class, so only this package can call it.
	 */
	protected ConstantSet29() { }

	protected ConstantSet29(int value)
	{
		super(value);
	}
}
