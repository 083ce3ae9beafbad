/*
 * Defines five shared ConstantSet01 instances, Option0 to Option4, each built from an int code 0
 * to 4, and registers the class with ConstantBase once they exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet01 extends ConstantBase<ConstantSet01>
{
	public static final int Value0 = 0;
	public static final ConstantSet01 Option0 = new ConstantSet01(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet01 Option1 = new ConstantSet01(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet01 Option2 = new ConstantSet01(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet01 Option3 = new ConstantSet01(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet01 Option4 = new ConstantSet01(Value4);

	/**
	 * Java runs static initializers in text order, so every Option field is already constructed
	 * when registerType receives the class.
	 */
	static
	{
		registerType(ConstantSet01.class);
	}

	public ConstantSet01() { }

	protected ConstantSet01(int value)
	{
		super(value);
	}
}
