/*
 * Three ConstantSet26 instances, codes 0 to 2, are constructed before the static block hands the
 * class to registerType.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet26 extends ConstantBase<ConstantSet26>
{
	public static final int Value0 = 0;
	public static final ConstantSet26 Option0 = new ConstantSet26(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet26 Option1 = new ConstantSet26(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet26 Option2 = new ConstantSet26(Value2);

	static
	{
		registerType(ConstantSet26.class);
	}

	protected ConstantSet26() { }

	/**
	 * Forwards the code unchanged to ConstantBase's int constructor.
	 */
	protected ConstantSet26(int value)
	{
		super(value);
	}
}
