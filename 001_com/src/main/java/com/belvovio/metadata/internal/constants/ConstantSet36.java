/*
 * Declares fifteen shared ConstantSet36 instances, Option0 to Option14, with codes 0 through 14,
 * each built from an int field of the same number. Java initializes the static fields in text
 * order, so all fifteen objects exist before the static block registers the class with
 * ConstantBase.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.common.base.graphics.internal.conversion2.ConstantBase;

public final class ConstantSet36 extends ConstantBase<ConstantSet36>
{
	/**
	 * Every ValueN is a compile-time constant that callers inline and may use in switch labels;
	 * codes run 0 to 14 without gaps, so inserting or renumbering one shifts meaning for any
	 * compiled caller until it is rebuilt.
	 */
	public static final int Value0 = 0;
	public static final ConstantSet36 Option0 = new ConstantSet36(Value0);

	public static final int Value1 = 1;
	public static final ConstantSet36 Option1 = new ConstantSet36(Value1);

	public static final int Value2 = 2;
	public static final ConstantSet36 Option2 = new ConstantSet36(Value2);

	public static final int Value3 = 3;
	public static final ConstantSet36 Option3 = new ConstantSet36(Value3);

	public static final int Value4 = 4;
	public static final ConstantSet36 Option4 = new ConstantSet36(Value4);

	public static final int Value5 = 5;
	public static final ConstantSet36 Option5 = new ConstantSet36(Value5);

	public static final int Value6 = 6;
	public static final ConstantSet36 Option6 = new ConstantSet36(Value6);

	public static final int Value7 = 7;
	public static final ConstantSet36 Option7 = new ConstantSet36(Value7);

	public static final int Value8 = 8;
	public static final ConstantSet36 Option8 = new ConstantSet36(Value8);

	public static final int Value9 = 9;
	public static final ConstantSet36 Option9 = new ConstantSet36(Value9);

	public static final int Value10 = 10;
	public static final ConstantSet36 Option10 = new ConstantSet36(Value10);

	public static final int Value11 = 11;
	public static final ConstantSet36 Option11 = new ConstantSet36(Value11);

	public static final int Value12 = 12;
	public static final ConstantSet36 Option12 = new ConstantSet36(Value12);

	public static final int Value13 = 13;
	public static final ConstantSet36 Option13 = new ConstantSet36(Value13);

	public static final int Value14 = 14;
	public static final ConstantSet36 Option14 = new ConstantSet36(Value14);

	/**
	 * Must stay below the last Option field; moving it above would register the class before some
	 * instances are constructed.
	 */
	static
	{
		registerType(ConstantSet36.class);
	}

	/**
	 * Public, and since it calls no super(value) it relies on ConstantBase's no-argument
	 * constructor.
	 */
	public ConstantSet36() { }

	protected ConstantSet36(int value)
	{
		super(value);
	}
}
