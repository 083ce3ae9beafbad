package com.belvovio.metadata;

/// <summary>
/// Represents the metadata for Matroska subtitle track.
/// </summary>
/// <see cref="MatroskaTrackMetadata" />
public class MatroskaSubtitleTrackMetadata extends MatroskaTrackMetadata
{
	MatroskaSubtitleTrackMetadata()
	{
	}

	/// <summary>
	/// Gets the subtitles.
	/// </summary>
	/// <value>The subtitles.</value>
	public final MatroskaSubtitle[] getSubtitles()
	{
		// Converts the stored metadata array into a subtitle array; the property must only ever
		// hold MatroskaSubtitle items.
		return com.belvovio.metadata.internal.c.a.ms.c.c.cast(getPropertyValue("Subtitles").toMetadataArray(), MatroskaSubtitle[].class);
	}

	final void setSubtitles(MatroskaSubtitle[] value)
	{
		// Package-private, so the subtitle list is filled only while the file is parsed.
		setMetadataArray("Subtitles", value);
	}
}
