package com.belvovio.metadata;

/// <summary>
/// Represents the metadata for Matroska common descriptive tags.
/// </summary>
/// <remarks>
/// The header containing the common descriptive tags describe the album, the artist, scene amount, 
/// name of the animal in a documentary, what is shown or spoken in a sequence, people that are interviewed, etc. 
/// This header can also be used to add some sort of copyright metadata for storing what license the file is or to identify 
/// who the copyright holder of the material is. The tagging system is hierarchical, which means that in an album all tracks will 
/// be labeled 'Queen', but each will have their own track-specific title, writer, lyrics, etc. This is similar to the way 
/// MP3s are tagged with ID3 tags. In fact, ID3 tags have been mapped into this header for good compatibility and migration.
/// </remarks>
/// <see cref="MatroskaTrackMetadata" />
public class MatroskaTagMetadata extends MatroskaBaseMetadata
{
	MatroskaTagMetadata()
	{
	}

	/// <summary>
	/// Gets the value of the Target Type (numeric).
	/// </summary>
	/// <value>If this is empty, the free form string type should be used as complete identifier.</value>
	public final long getTargetTypeValue()
	{
		// A missing TargetTypeValue reports Album (50), not Undefined.
		return getPropertyValue("TargetTypeValue").bb(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64(MatroskaTargetTypeValue.Album, 10));
	}

	/// <summary>
	/// Gets the Matroska track that is applicable to the tags (tag description: EBML path).
	/// </summary>
	/// <value>The track that is applicable to the tags</value>
	public final String getTargetType()
	{
		// Null when absent; in that case the numeric value above is the only identifier of the
		// target.
		return getPropertyValue("TargetType").mm();
	}

	/// <summary>
	/// Gets the unique ID to identify the Track(s) the tags belong to.
	/// </summary>
	/// <value>The track ID.</value>
	/// <remarks>If the value is 0 at this level, the tags apply to all tracks in the Segment.</remarks>
	public final long getTagTrackUid()
	{
		// A default of 0 means the tags apply to every track in the segment.
		return getPropertyValue("TagTrackUID").bb(0);
	}

	/// <summary>
	/// Gets the simple tags metadata.
	/// </summary>
	/// <value>The simple tags metadata.</value>
	public final MatroskaSimpleTagMetadata getSimpleTags()
	{
		// The cast throws if the stored metadata is not a simple-tag block; an absent value yields
		// whatever toMetadata() gives for an empty property.
		return (MatroskaSimpleTagMetadata) getPropertyValue("SimpleTags").toMetadata();
	}

	final void setSimpleTags(MatroskaSimpleTagMetadata value)
	{
		setMetadata("SimpleTags", value);
	}
}
