/*
 * Declares seven shared ConstantSet16 instances with codes 0 to 6, each paired with a
 * same-numbered int, and registers the class with ConstantBase after all of them exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet16 extends ConstantBase<ConstantSet16>
{
	/**
	 * The ValueN ints are compile-time constants that callers inline, for example in switch
	 * labels, so any renumbering needs those callers recompiled.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet16 Option0 = new ConstantSet16(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet16 Option1 = new ConstantSet16(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet16 Option2 = new ConstantSet16(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet16 Option3 = new ConstantSet16(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet16 Option4 = new ConstantSet16(Value4);

	public static final int Value5 = 5;
	public static final ConstantSet16 Option5 = new ConstantSet16(Value5);

	public static final int Value6 = 6;
	public static final ConstantSet16 Option6 = new ConstantSet16(Value6);

	/**
	 * Comes after every field, so registerType runs only once Option0 to Option6 are constructed.
	 */
	static
	{
		registerType(ConstantSet16.class);
	}

	public ConstantSet16() { }

	protected ConstantSet16(int value)
	{
		super(value);
	}
}
