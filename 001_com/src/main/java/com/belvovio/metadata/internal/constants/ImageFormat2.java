/*
 * Eight ImageFormat2 constants numbered 0 to 7 are declared, each VALUE_n created from its
 * INDEX_n, and the class is registered with IntEnum after them.
 */
package com.belvovio.metadata.internal.constants;

public final class ImageFormat2 extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<ImageFormat2>
{
	public static final int INDEX_0 = 0;
	public static final ImageFormat2 VALUE_0 = new ImageFormat2(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final ImageFormat2 VALUE_1 = new ImageFormat2(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final ImageFormat2 VALUE_2 = new ImageFormat2(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final ImageFormat2 VALUE_3 = new ImageFormat2(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final ImageFormat2 VALUE_4 = new ImageFormat2(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final ImageFormat2 VALUE_5 = new ImageFormat2(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final ImageFormat2 VALUE_6 = new ImageFormat2(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final ImageFormat2 VALUE_7 = new ImageFormat2(INDEX_7);

	/**
	 * Placed below every constant, so Java's source-order initialization has set all eight before
	 * registration.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(ImageFormat2.class);
	}

	/**
	 * Public, so code outside the package can make an instance that carries no index.
	 */
	public ImageFormat2()
	{
		super();
	}

	protected ImageFormat2(int index)
	{
		super(index);
	}
}
