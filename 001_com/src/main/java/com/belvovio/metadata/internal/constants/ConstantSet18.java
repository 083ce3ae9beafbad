/*
 * Supplies six shared ConstantSet18 instances numbered 0 through 5, each built from its int twin,
 * and registers the class with ConstantBase afterwards.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet18 extends ConstantBase<ConstantSet18>
{
	/**
	 * Codes start at 0 and rise by one; each Option is built from its own ValueN, so the two
	 * cannot drift apart.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet18 Option0 = new ConstantSet18(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet18 Option1 = new ConstantSet18(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet18 Option2 = new ConstantSet18(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet18 Option3 = new ConstantSet18(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet18 Option4 = new ConstantSet18(Value4);

	public static final int Value5 = 5;
	public static final ConstantSet18 Option5 = new ConstantSet18(Value5);

	static
	{
		registerType(ConstantSet18.class);
	}

	/**
	 * Public, and without super(value) it takes whatever ConstantBase's no-argument constructor
	 * sets.
	 */
	public ConstantSet18() { }

	protected ConstantSet18(int value)
	{
		super(value);
	}
}
