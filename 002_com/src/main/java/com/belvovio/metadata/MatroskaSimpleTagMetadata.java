package com.belvovio.metadata;

/// <summary>
/// Represents the metadata for Matroska simple tag.
/// </summary>
/// <remarks>
/// Contains general information about the target (sub)track but is really designed more for audio/video synchronized metadata, such as for a song (the tags), its album 
/// (the super-tag) and the record label (super-super-tag), but not restricted to just audio metadata.
/// </remarks>
/// <see cref="MatroskaTagMetadata" />
public class MatroskaSimpleTagMetadata extends MatroskaBaseMetadata
{
	/**
	 * Carries no typed getters, so its properties are only reached through the container.
	 */
	MatroskaSimpleTagMetadata()
	{
	}
}
