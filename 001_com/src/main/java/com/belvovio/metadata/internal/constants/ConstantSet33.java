/*
 * Holds two ConstantSet33 instances for codes 0 and 1 and registers the class once those static
 * fields are constructed.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet33 extends ConstantBase<ConstantSet33>
{
	public static final int Value0 = 0;
	public static final ConstantSet33 Option0 = new ConstantSet33(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet33 Option1 = new ConstantSet33(Value1);

	static
	{
		registerType(ConstantSet33.class);
	}

	protected ConstantSet33() { }

	/**
	 * Forwards the code unchanged to ConstantBase.
	 */
	protected ConstantSet33(int value)
	{
		super(value);
	}
}
