/*
 * Two shared ConstantSet13 instances, codes 0 and 1, exist before registerType is called on the
 * class.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet13 extends ConstantBase<ConstantSet13>
{
	public static final int Value0 = 0;
	public static final ConstantSet13 Option0 = new ConstantSet13(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet13 Option1 = new ConstantSet13(Value1);

	static
	{
		registerType(ConstantSet13.class);
	}

	/**
	 * Public, and it leaves setting a value to ConstantBase's no-argument constructor.
	 */
	public ConstantSet13() { }

	protected ConstantSet13(int value)
	{
		super(value);
	}
}
