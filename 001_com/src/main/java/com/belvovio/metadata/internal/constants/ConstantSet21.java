/*
 * Keeps four ConstantSet21 instances numbered 0 through 3, each made from its ValueN, and
 * registers the class only after they exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet21 extends ConstantBase<ConstantSet21>
{
	public static final int Value0 = 0;
	public static final ConstantSet21 Option0 = new ConstantSet21(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet21 Option1 = new ConstantSet21(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet21 Option2 = new ConstantSet21(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet21 Option3 = new ConstantSet21(Value3);

	/**
	 * Follows the fields, since Java runs static initializers in the order written.
	 */
	static
	{
		registerType(ConstantSet21.class);
	}

	protected ConstantSet21() { }

	protected ConstantSet21(int value)
	{
		super(value);
	}
}
