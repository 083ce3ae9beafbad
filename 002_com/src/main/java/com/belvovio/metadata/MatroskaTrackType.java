package com.belvovio.metadata;

/// <summary>
/// Represents the type of the track.
/// </summary>
public final class MatroskaTrackType extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/// <summary>
	/// An undefined track type.
	/// </summary>
	@Deprecated
	public static final byte Unefined = 0x0;

	/// <summary>
	/// An undefined track type.
	/// </summary>
	public static final byte Undefined = 0x0;

	/// <summary>
	/// A video track type.
	/// </summary>
	public static final byte Video = 0x1;

	/// <summary>
	/// An audio track type.
	/// </summary>
	public static final byte Audio = 0x2;

	/// <summary>
	/// A complex track type.
	/// </summary>
	public static final byte Complex = 0x3;

	/// <summary>
	/// A logo track type.
	/// </summary>
	public static final byte Logo = 0x10;

	/// <summary>
	/// A subtitle track type.
	/// </summary>
	public static final byte Subtitle = 0x11;

	/// <summary>
	/// A button track type.
	/// </summary>
	public static final byte Button = 0x12;

	/// <summary>
	/// A control track type.
	/// </summary>
	public static final byte Control = 0x20;

	static
	{
		// Every constant must be registered here, including the deprecated alias, so that names
		// can be looked up.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(MatroskaTrackType.class, Byte.class)
		{
			{
				// "Unefined" and "Undefined" share the value 0, so a lookup from 0 back to a name
				// may return either one.
				addConstant("Unefined", (long)(byte)0x0);
				addConstant("Undefined", (long)(byte)0x0);
				addConstant("Video", (long)(byte)0x1);
				addConstant("Audio", (long)(byte)0x2);
				addConstant("Complex", (long)(byte)0x3);
				addConstant("Logo", (long)(byte)0x10);
				addConstant("Subtitle", (long)(byte)0x11);
				addConstant("Button", (long)(byte)0x12);
				addConstant("Control", (long)(byte)0x20);
			}
		});
	}

	private MatroskaTrackType()
	{
	}
}
