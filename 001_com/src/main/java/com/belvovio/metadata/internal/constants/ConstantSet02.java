/*
 * Holds four shared ConstantSet02 instances with codes 0 to 3, built from their matching ValueN
 * ints, and registers the class with ConstantBase after all of them exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet02 extends ConstantBase<ConstantSet02>
{
	public static final int Value0 = 0;
	public static final ConstantSet02 Option0 = new ConstantSet02(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet02 Option1 = new ConstantSet02(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet02 Option2 = new ConstantSet02(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet02 Option3 = new ConstantSet02(Value3);

	static
	{
		registerType(ConstantSet02.class);
	}

	/**
	 * Protected in a final class, so this no-argument constructor is reachable only from within
	 * this package.
	 */
	protected ConstantSet02() { }

	protected ConstantSet02(int value)
	{
		super(value);
	}
}
