/*
 * Provides five ConstantSet07 instances numbered 0 to 4 and registers the class with ConstantBase;
 * each object is built from the int constant declared just before it.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet07 extends ConstantBase<ConstantSet07>
{
	/**
	 * Codes run from 0 without gaps, and each Option reuses its ValueN so the object and the int
	 * never disagree.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet07 Option0 = new ConstantSet07(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet07 Option1 = new ConstantSet07(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet07 Option2 = new ConstantSet07(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet07 Option3 = new ConstantSet07(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet07 Option4 = new ConstantSet07(Value4);

	static
	{
		registerType(ConstantSet07.class);
	}

	/**
	 * Public and without super(value), so it uses whatever default ConstantBase's no-argument
	 * constructor sets.
	 */
	public ConstantSet07() { }

	protected ConstantSet07(int value)
	{
		super(value);
	}
}
