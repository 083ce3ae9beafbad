/*
 * Holds four ConstantSet09 instances, codes 0 to 3, each created from the int constant beside it,
 * and registers the class once they exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet09 extends ConstantBase<ConstantSet09>
{
	public static final int Value0 = 0;
	public static final ConstantSet09 Option0 = new ConstantSet09(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet09 Option1 = new ConstantSet09(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet09 Option2 = new ConstantSet09(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet09 Option3 = new ConstantSet09(Value3);

	/**
	 * Runs after the static fields, since Java initializes them in text order.
	 */
	static
	{
		registerType(ConstantSet09.class);
	}

	protected ConstantSet09() { }

	protected ConstantSet09(int value)
	{
		super(value);
	}
}
