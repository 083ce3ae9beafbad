/*
 * Three FontWeight constants numbered 0 to 2 are built from their INDEX_n fields, then the class
 * is registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class FontWeight extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<FontWeight>
{
	public static final int INDEX_0 = 0;
	public static final FontWeight VALUE_0 = new FontWeight(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final FontWeight VALUE_1 = new FontWeight(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final FontWeight VALUE_2 = new FontWeight(INDEX_2);

	/**
	 * Ordered after the fields so all three exist at registration time.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(FontWeight.class);
	}

	protected FontWeight()
	{
		super();
	}

	protected FontWeight(int index)
	{
		super(index);
	}
}
