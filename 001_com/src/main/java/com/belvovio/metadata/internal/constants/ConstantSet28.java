/*
 * Holds three shared ConstantSet28 instances for codes 0 to 2 and registers the class after those
 * static fields exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet28 extends ConstantBase<ConstantSet28>
{
	public static final int Value0 = 0;
	public static final ConstantSet28 Option0 = new ConstantSet28(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet28 Option1 = new ConstantSet28(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet28 Option2 = new ConstantSet28(Value2);

	/**
	 * Runs after the fields because Java initializes statics in text order.
	 */
	static
	{
		registerType(ConstantSet28.class);
	}

	protected ConstantSet28() { }

	protected ConstantSet28(int value)
	{
		super(value);
	}
}
