/*
 * Defines seven shared ConstantSet08 instances with codes 0 through 6 and registers the class with
 * ConstantBase after building them.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet08 extends ConstantBase<ConstantSet08>
{
	/**
	 * The int fields are compile-time constants inlined into callers at compile time, so editing
	 * one, for example Value6, requires recompiling every class that reads it.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet08 Option0 = new ConstantSet08(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet08 Option1 = new ConstantSet08(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet08 Option2 = new ConstantSet08(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet08 Option3 = new ConstantSet08(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet08 Option4 = new ConstantSet08(Value4);

	public static final int Value5 = 5;
	public static final ConstantSet08 Option5 = new ConstantSet08(Value5);

	public static final int Value6 = 6;
	public static final ConstantSet08 Option6 = new ConstantSet08(Value6);

	static
	{
		registerType(ConstantSet08.class);
	}

	/**
	 * Protected in a final class, which limits it to code in this package.
	 */
	protected ConstantSet08() { }

	protected ConstantSet08(int value)
	{
		super(value);
	}
}
