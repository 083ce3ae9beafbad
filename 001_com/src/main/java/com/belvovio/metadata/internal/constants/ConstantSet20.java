/*
 * Defines four shared ConstantSet20 instances, codes 0 to 3, and registers the class with
 * ConstantBase after the static fields are built in text order.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet20 extends ConstantBase<ConstantSet20>
{
	public static final int Value0 = 0;
	public static final ConstantSet20 Option0 = new ConstantSet20(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet20 Option1 = new ConstantSet20(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet20 Option2 = new ConstantSet20(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet20 Option3 = new ConstantSet20(Value3);

	static
	{
		registerType(ConstantSet20.class);
	}

	/**
	 * Protected in a final class, which limits it to this package.
	 */
	protected ConstantSet20() { }

	protected ConstantSet20(int value)
	{
		super(value);
	}
}
