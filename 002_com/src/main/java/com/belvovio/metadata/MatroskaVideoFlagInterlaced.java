package com.belvovio.metadata;

/// <summary>
/// Represents the type of the video sequence 
/// </summary>
public final class MatroskaVideoFlagInterlaced extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/// <summary>
	/// Undetermined status
	/// </summary>
	public static final byte Undetermined = 0x0;

	/// <summary>
	/// Interlaced frames
	/// </summary>
	public static final byte Interlaced = 0x1;

	/// <summary>
	/// Progressive frames
	/// </summary>
	public static final byte Progressive = 0x2;

	static
	{
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(MatroskaVideoFlagInterlaced.class, Byte.class)
		{
			{
				addConstant("Undetermined", (long)(byte)0x0);
				addConstant("Interlaced", (long)(byte)0x1);
				addConstant("Progressive", (long)(byte)0x2);
			}
		});
	}

	private MatroskaVideoFlagInterlaced()
	{
	}
}
