package com.belvovio.metadata;

/// <summary>
/// Represents the TIFF tags for EXIF MakerNote dictionary.
/// </summary>
public abstract class MakerNotesBase extends ExifDictionaryBase
{
	/// <summary>
	/// Initializes a new instance of the <see cref="MakerNotesBase"/> class.
	/// </summary>
	protected MakerNotesBase(TiffTag[] supportedTags)
	{
		// Hands the allowed tag set to the EXIF dictionary base, so each maker-note subclass
		// decides which tags it accepts.
		super(supportedTags);
	}
}
