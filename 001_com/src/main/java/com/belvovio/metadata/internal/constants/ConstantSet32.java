/*
 * Two shared ConstantSet32 instances, codes 0 and 1, are built before the class is registered with
 * ConstantBase.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet32 extends ConstantBase<ConstantSet32>
{
	public static final int Value0 = 0;
	public static final ConstantSet32 Option0 = new ConstantSet32(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet32 Option1 = new ConstantSet32(Value1);

	static
	{
		registerType(ConstantSet32.class);
	}

	/**
	 * Protected in a final class, so this package alone can call it.
	 */
	protected ConstantSet32() { }

	protected ConstantSet32(int value)
	{
		super(value);
	}
}
