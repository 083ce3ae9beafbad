package com.belvovio.metadata;

/// <summary>
/// Represents the content type of the file.
/// </summary>
public final class MatroskaContentType extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/// <summary>
	/// The undefined content: neither a recognized audio nor video track.
	/// </summary>
	public static final int Undefined = 0;

	/// <summary>
	/// The file is an audio file.
	/// </summary>
	public static final int Audio = 1;

	/// <summary>
	/// The file is a video file.
	/// </summary>
	public static final int Video = 2;

	/// <summary>
	/// The 3D is a sub-type of <see cref="Video" /> format.
	/// </summary>
	public static final int Video3D = 3;

	static
	{
		// Each constant is registered under its name, and its value is widened to long; the values
		// must match the fields above.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(MatroskaContentType.class, Integer.class)
		{
			{
				addConstant("Undefined", (long)(int)0);
				addConstant("Audio", (long)(int)1);
				addConstant("Video", (long)(int)2);
				addConstant("Video3D", (long)(int)3);
			}
		});
	}

	/**
	 * Private, so the class only carries constants.
	 */
	private MatroskaContentType()
	{
	}
}
