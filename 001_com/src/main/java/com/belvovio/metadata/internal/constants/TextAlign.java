/*
 * Three TextAlign constants numbered 0 to 2 are built from their int indices, then the class is
 * passed to IntEnum.register.
 */
package com.belvovio.metadata.internal.constants;

public final class TextAlign extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<TextAlign>
{
	public static final int INDEX_0 = 0;
	public static final TextAlign VALUE_0 = new TextAlign(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final TextAlign VALUE_1 = new TextAlign(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final TextAlign VALUE_2 = new TextAlign(INDEX_2);

	/**
	 * Placed after the constants so all three are assigned at registration.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(TextAlign.class);
	}

	protected TextAlign()
	{
		super();
	}

	protected TextAlign(int index)
	{
		super(index);
	}
}
