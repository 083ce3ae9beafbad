/*
 * Supplies six shared ConstantSet03 instances, codes 0 through 5, each paired with an int field of
 * the same number, and registers the class with ConstantBase afterwards.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet03 extends ConstantBase<ConstantSet03>
{
	/**
	 * Each ValueN is a compile-time constant, so other classes inline it and may use it in switch
	 * labels; changing a number means recompiling them.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet03 Option0 = new ConstantSet03(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet03 Option1 = new ConstantSet03(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet03 Option2 = new ConstantSet03(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet03 Option3 = new ConstantSet03(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet03 Option4 = new ConstantSet03(Value4);

	public static final int Value5 = 5;
	public static final ConstantSet03 Option5 = new ConstantSet03(Value5);

	static
	{
		registerType(ConstantSet03.class);
	}

	/**
	 * Calls no super(value), so it relies on ConstantBase having its own no-argument constructor.
	 */
	public ConstantSet03() { }

	protected ConstantSet03(int value)
	{
		super(value);
	}
}
