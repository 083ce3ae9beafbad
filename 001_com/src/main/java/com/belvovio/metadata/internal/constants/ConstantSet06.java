/*
 * Keeps four shared ConstantSet06 instances, codes 0 to 3, whose int twins let callers switch on
 * the number while the objects go through ConstantBase.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet06 extends ConstantBase<ConstantSet06>
{
	public static final int Value0 = 0;
	public static final ConstantSet06 Option0 = new ConstantSet06(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet06 Option1 = new ConstantSet06(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet06 Option2 = new ConstantSet06(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet06 Option3 = new ConstantSet06(Value3);

	/**
	 * Placed after the fields, so registerType sees a class whose options already exist.
	 */
	static
	{
		registerType(ConstantSet06.class);
	}

	protected ConstantSet06() { }

	protected ConstantSet06(int value)
	{
		super(value);
	}
}
