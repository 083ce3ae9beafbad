/*
 * Keeps four ConstantSet31 instances for codes 0 to 3 and registers the class with ConstantBase
 * after the fields above are initialized.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet31 extends ConstantBase<ConstantSet31>
{
	public static final int Value0 = 0;
	public static final ConstantSet31 Option0 = new ConstantSet31(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet31 Option1 = new ConstantSet31(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet31 Option2 = new ConstantSet31(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet31 Option3 = new ConstantSet31(Value3);

	/**
	 * Placed after the fields so that all four options already exist when registerType runs.
	 */
	static
	{
		registerType(ConstantSet31.class);
	}

	protected ConstantSet31() { }

	protected ConstantSet31(int value)
	{
		super(value);
	}
}
