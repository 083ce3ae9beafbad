/*
 * Five MarkerType constants numbered 0 to 4 are built from their int indices, then the class is
 * passed to IntEnum.register.
 */
package com.belvovio.metadata.internal.constants;

public final class MarkerType extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<MarkerType>
{
	public static final int INDEX_0 = 0;
	public static final MarkerType VALUE_0 = new MarkerType(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final MarkerType VALUE_1 = new MarkerType(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final MarkerType VALUE_2 = new MarkerType(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final MarkerType VALUE_3 = new MarkerType(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final MarkerType VALUE_4 = new MarkerType(INDEX_4);

	/**
	 * Follows all five constants, so each is already set at registration.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(MarkerType.class);
	}

	/**
	 * Protected on a final class, so callable only within this package.
	 */
	protected MarkerType()
	{
		super();
	}

	protected MarkerType(int index)
	{
		super(index);
	}
}
