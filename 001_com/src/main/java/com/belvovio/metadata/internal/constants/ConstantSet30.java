/*
 * Provides five shared ConstantSet30 instances numbered 0 through 4 and registers the class with
 * ConstantBase once they are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet30 extends ConstantBase<ConstantSet30>
{
	/**
	 * The int fields are compile-time constants; callers inline them, for example in switch
	 * labels, so changing one needs a recompile of those callers.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet30 Option0 = new ConstantSet30(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet30 Option1 = new ConstantSet30(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet30 Option2 = new ConstantSet30(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet30 Option3 = new ConstantSet30(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet30 Option4 = new ConstantSet30(Value4);

	static
	{
		registerType(ConstantSet30.class);
	}

	protected ConstantSet30() { }

	/**
	 * Passes the code to ConstantBase unchanged.
	 */
	protected ConstantSet30(int value)
	{
		super(value);
	}
}
