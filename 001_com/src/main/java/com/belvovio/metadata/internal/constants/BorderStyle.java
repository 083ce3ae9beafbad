/*
 * Defines eight BorderStyle constants numbered 0 to 7, each VALUE_n constructed from the INDEX_n
 * beside it, and then passes the class to IntEnum.register.
 */
package com.belvovio.metadata.internal.constants;

public final class BorderStyle extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<BorderStyle>
{
	public static final int INDEX_0 = 0;
	public static final BorderStyle VALUE_0 = new BorderStyle(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final BorderStyle VALUE_1 = new BorderStyle(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final BorderStyle VALUE_2 = new BorderStyle(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final BorderStyle VALUE_3 = new BorderStyle(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final BorderStyle VALUE_4 = new BorderStyle(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final BorderStyle VALUE_5 = new BorderStyle(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final BorderStyle VALUE_6 = new BorderStyle(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final BorderStyle VALUE_7 = new BorderStyle(INDEX_7);

	/**
	 * Static initializers run top to bottom, so all eight values are assigned before registration;
	 * a new constant must go above this block to exist when it runs.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(BorderStyle.class);
	}

	/**
	 * Public, so callers outside the package can create a BorderStyle without supplying an index.
	 */
	public BorderStyle()
	{
		super();
	}

	protected BorderStyle(int index)
	{
		super(index);
	}
}
