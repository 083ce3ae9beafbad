package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

public final class PenType extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/// <summary>
	/// Specifies a solid color.
	/// </summary>
	public static final int SolidColor = 0;
	/// <summary>
	/// Specifies a hatch brush.
	/// </summary>
	public static final int HatchFill = 1;
	/// <summary>
	/// Specifies a texture brush.
	/// </summary>
	public static final int TextureFill = 2;
	/// <summary>
	/// Specifies a Path gradient brush.
	/// </summary>
	public static final int PathGradient = 3;
	/// <summary>
	/// Specifies a linear gradient brush.
	/// </summary>
	public static final int LinearGradient = 4;

	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(PenType.class, Integer.class)
		{
			{
			addConstant("SolidColor", 0L);
			addConstant("HatchFill", 1L);
			addConstant("TextureFill", 2L);
			addConstant("PathGradient", 3L);
			addConstant("LinearGradient", 4L);
			}
		});
	}

	private PenType()
	{
	}
}
