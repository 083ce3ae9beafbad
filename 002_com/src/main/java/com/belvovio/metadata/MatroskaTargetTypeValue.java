package com.belvovio.metadata;

/// <summary>
/// Represents the target type of the Matroska element.
/// </summary>
public final class MatroskaTargetTypeValue extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/// <summary>
	/// Undefined type.
	/// </summary>
	public static final long Undefined = 0;

	/// <summary>
	/// The highest hierarchical level that tags can describe.
	/// </summary>
	public static final long Collection = 70;

	/// <summary>
	/// A list of lower levels grouped together.
	/// </summary>
	public static final long Edition = 60;

	/// <summary>
	/// The most common form of the highest hierarchical level.
	/// </summary>
	/// <remarks>
	/// This frequently applies to files with only one media type. For example, a 
	/// CD audio file with multiple songs on it, each with different performers, 
	/// should have an Album FD, and the songs should be TrackFDs.
	/// </remarks>
	public static final long Album = 50;

	/// <summary>
	/// Corresponds to parts of a track for audio (like a movement).
	/// </summary>
	public static final long Part = 40;

	/// <summary>
	/// The most common audio and video level.
	/// </summary>
	public static final long Track = 30;

	/// <summary>
	/// A type or part of a type that can be described, but only has meaning for the current edition.
	/// </summary>
	public static final long Subtrack = 20;

	/// <summary>
	/// A particular scene, or locations or a group of scenes. This is the lowest useful TargetTypeValue.
	/// </summary>
	public static final long Shot = 10;

	static
	{
		// The registration order differs from numeric order. Values run from 70 (Collection,
		// highest level) down to 10 (Shot, lowest), and Undefined is 0.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(MatroskaTargetTypeValue.class, Long.class)
		{
			{
				addConstant("Undefined", (long)(long)0);
				addConstant("Collection", (long)(long)70);
				addConstant("Edition", (long)(long)60);
				addConstant("Album", (long)(long)50);
				addConstant("Part", (long)(long)40);
				addConstant("Track", (long)(long)30);
				addConstant("Subtrack", (long)(long)20);
				addConstant("Shot", (long)(long)10);
			}
		});
	}

	private MatroskaTargetTypeValue()
	{
	}
}
