package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/// <summary>
/// Specifies the alignment of a Pen object in relation to the theoretical, zero-width line.
/// </summary>
public final class PenAlignment extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/// <summary>
	/// Specifies a centered alignment.
	/// </summary>
	public static final int Center = 0;
	/// <summary>
	/// Specifies an inset alignment.
	/// </summary>
	public static final int Inset = 1;
	/// <summary>
	/// Specifies an outset alignment.
	/// </summary>
	public static final int Outset = 2;
	/// <summary>
	/// Specifies a left alignment.
	/// </summary>
	public static final int Left = 3;
	/// <summary>
	/// Specifies a right alignment.
	/// </summary>
	public static final int Right = 4;

	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(PenAlignment.class, Integer.class)
		{
			{
			addConstant("Center", 0L);
			addConstant("Inset", 1L);
			addConstant("Outset", 2L);
			addConstant("Left", 3L);
			addConstant("Right", 4L);
			}
		});
	}

	private PenAlignment()
	{
	}
}
