/*
 * Declares eight LineStyle constants, 0 to 7, each paired with an int INDEX_n, and registers the
 * class with IntEnum once they are built.
 */
package com.belvovio.metadata.internal.constants;

public final class LineStyle extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<LineStyle>
{
	public static final int INDEX_0 = 0;
	public static final LineStyle VALUE_0 = new LineStyle(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final LineStyle VALUE_1 = new LineStyle(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final LineStyle VALUE_2 = new LineStyle(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final LineStyle VALUE_3 = new LineStyle(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final LineStyle VALUE_4 = new LineStyle(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final LineStyle VALUE_5 = new LineStyle(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final LineStyle VALUE_6 = new LineStyle(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final LineStyle VALUE_7 = new LineStyle(INDEX_7);

	/**
	 * All eight VALUE_n fields are assigned before this runs because statics initialize top to
	 * bottom.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(LineStyle.class);
	}

	/**
	 * Public, letting any caller create an instance without an index.
	 */
	public LineStyle()
	{
		super();
	}

	/**
	 * Forwards the index unchanged; VALUE_4 gets 4.
	 */
	protected LineStyle(int index)
	{
		super(index);
	}
}
