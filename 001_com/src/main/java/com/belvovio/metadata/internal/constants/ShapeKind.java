/*
 * Declares twelve ShapeKind constants numbered 0 to 11, each VALUE_n built from its INDEX_n, and
 * registers the class with IntEnum in a static block after them. The int fields are compile-time
 * constants usable as switch labels.
 */
package com.belvovio.metadata.internal.constants;

public final class ShapeKind extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<ShapeKind>
{
	/**
	 * Indices climb by one from 0, ending at INDEX_11 = 11 for the twelfth value.
	 */
	public static final int INDEX_0 = 0;
	public static final ShapeKind VALUE_0 = new ShapeKind(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final ShapeKind VALUE_1 = new ShapeKind(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final ShapeKind VALUE_2 = new ShapeKind(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final ShapeKind VALUE_3 = new ShapeKind(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final ShapeKind VALUE_4 = new ShapeKind(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final ShapeKind VALUE_5 = new ShapeKind(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final ShapeKind VALUE_6 = new ShapeKind(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final ShapeKind VALUE_7 = new ShapeKind(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final ShapeKind VALUE_8 = new ShapeKind(INDEX_8);
	public static final int INDEX_9 = 9;
	public static final ShapeKind VALUE_9 = new ShapeKind(INDEX_9);
	public static final int INDEX_10 = 10;
	public static final ShapeKind VALUE_10 = new ShapeKind(INDEX_10);
	public static final int INDEX_11 = 11;
	public static final ShapeKind VALUE_11 = new ShapeKind(INDEX_11);

	/**
	 * Java initializes statics in written order, so all twelve VALUE_n are set before this block
	 * runs.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(ShapeKind.class);
	}

	protected ShapeKind()
	{
		super();
	}

	/**
	 * Passes the index unchanged to IntEnum.
	 */
	protected ShapeKind(int index)
	{
		super(index);
	}
}
