package com.belvovio.metadata;

/// <summary>
/// Represents the <see cref="MetadataContainer" /> for Matroska format.
/// </summary>
public abstract class MatroskaBaseMetadata extends MetadataContainer
{
	MatroskaBaseMetadata()
	{
		// Every Matroska metadata block is built with the same metadata type code, 37.
		super(37);
	}
}
