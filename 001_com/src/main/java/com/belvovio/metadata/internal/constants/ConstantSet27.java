/*
 * Supplies five shared ConstantSet27 instances numbered 0 through 4 and registers the class with
 * ConstantBase once every Option field is built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet27 extends ConstantBase<ConstantSet27>
{
	/**
	 * Each ValueN is a compile-time constant, inlined by callers and usable in switch labels, so
	 * renumbering requires recompiling them.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet27 Option0 = new ConstantSet27(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet27 Option1 = new ConstantSet27(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet27 Option2 = new ConstantSet27(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet27 Option3 = new ConstantSet27(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet27 Option4 = new ConstantSet27(Value4);

	static
	{
		registerType(ConstantSet27.class);
	}

	/**
	 * Protected in a final class, limiting it to this package.
	 */
	protected ConstantSet27() { }

	protected ConstantSet27(int value)
	{
		super(value);
	}
}
