/*
 * Declares four shared ConstantSet25 instances, codes 0 to 3, each built from the int beside it,
 * and registers the class with ConstantBase afterwards.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet25 extends ConstantBase<ConstantSet25>
{
	public static final int Value0 = 0;
	public static final ConstantSet25 Option0 = new ConstantSet25(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet25 Option1 = new ConstantSet25(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet25 Option2 = new ConstantSet25(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet25 Option3 = new ConstantSet25(Value3);

	static
	{
		registerType(ConstantSet25.class);
	}

	/**
	 * Protected in a final class, so it can be called only from this package.
	 */
	protected ConstantSet25() { }

	protected ConstantSet25(int value)
	{
		super(value);
	}
}
