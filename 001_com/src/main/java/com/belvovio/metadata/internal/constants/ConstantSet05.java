/*
 * Declares four ConstantSet05 instances for codes 0 to 3 and registers the class with ConstantBase
 * once the static fields above the block are initialized.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet05 extends ConstantBase<ConstantSet05>
{
	public static final int Value0 = 0;
	public static final ConstantSet05 Option0 = new ConstantSet05(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet05 Option1 = new ConstantSet05(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet05 Option2 = new ConstantSet05(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet05 Option3 = new ConstantSet05(Value3);

	static
	{
		registerType(ConstantSet05.class);
	}

	protected ConstantSet05() { }

	/**
	 * Forwards the code unchanged to ConstantBase's int constructor; the Option fields are its
	 * only callers here.
	 */
	protected ConstantSet05(int value)
	{
		super(value);
	}
}
