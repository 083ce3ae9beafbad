/*
 * Provides two shared ConstantSet15 instances, codes 0 and 1, and registers the class once those
 * static fields are initialized.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet15 extends ConstantBase<ConstantSet15>
{
	public static final int Value0 = 0;
	public static final ConstantSet15 Option0 = new ConstantSet15(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet15 Option1 = new ConstantSet15(Value1);

	static
	{
		registerType(ConstantSet15.class);
	}

	public ConstantSet15() { }

	/**
	 * Forwards the int unchanged to ConstantBase.
	 */
	protected ConstantSet15(int value)
	{
		super(value);
	}
}
