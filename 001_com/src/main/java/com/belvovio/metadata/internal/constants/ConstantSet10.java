/*
 * Offers four shared ConstantSet10 instances for codes 0 to 3 and registers the class with
 * ConstantBase only after every Option field has been built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet10 extends ConstantBase<ConstantSet10>
{
	public static final int Value0 = 0;
	public static final ConstantSet10 Option0 = new ConstantSet10(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet10 Option1 = new ConstantSet10(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet10 Option2 = new ConstantSet10(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet10 Option3 = new ConstantSet10(Value3);

	static
	{
		registerType(ConstantSet10.class);
	}

	protected ConstantSet10() { }

	/**
	 * Passes the code as given to ConstantBase; no range check is made here.
	 */
	protected ConstantSet10(int value)
	{
		super(value);
	}
}
