package com.belvovio.metadata;

/// <summary>
/// Represents the <see cref="MatroskaBaseMetadata" /> for Matroska elementary stream.
/// </summary>
public class MatroskaTrackMetadata extends MatroskaBaseMetadata
{
	MatroskaTrackMetadata()
	{
	}

	/// <summary>
	/// Gets the track number.
	/// </summary>
	/// <value>The track number.</value>
	public final long getTrackNumber()
	{
		return getPropertyValue("TrackNumber").bb(0);
	}

	/// <summary>
	/// Gets the unique ID representing the track.
	/// </summary>
	/// <value>A unique ID.</value>
	public final long getTrackUid()
	{
		return getPropertyValue("TrackUID").bb(0);
	}

	/// <summary>
	/// Gets the type of the track.
	/// </summary>
	/// <value>The type of the track.</value>
	public final byte getTrackType()
	{
		// The stored long is narrowed to a byte, so only values up to 0x7F come back unchanged. An
		// absent type reads as Undefined (0).
		return (byte)(long) getPropertyValue("TrackType").bb(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt64((byte) MatroskaTrackType.Undefined, 6));
	}

	/// <summary>
	/// Gets a value indicating whether the track is usable.
	/// </summary>
	/// <value><c>true</c> if the track is usable; otherwise, <c>false</c>.</value>
	public final boolean getFlagEnabled()
	{
		// Enabled unless the stored flag is 0 or negative, and also enabled when the flag is
		// absent.
		return getPropertyValue("FlagEnabled").bb(1L) > 0L;
	}

	/// <summary>
	/// Gets the default duration in nanoseconds for the source timestamps (not to be used as a time reference) 
	/// (typically one frame duration).
	/// </summary>
	/// <value>The default duration.</value>
	public final Long getDefaultDuration()
	{
		// Null when absent; the value is in nanoseconds.
		return getPropertyValue("DefaultDuration").toLong();
	}

	/// <summary>
	/// Gets the descriptive name of the track. It's optional.
	/// </summary>
	/// <value>The name of the track.</value>
	public final String getName()
	{
		return getPropertyValue("Name").mm();
	}

	/// <summary>
	/// Gets the language (ISO-639-2 code) of the track. It's optional.
	/// </summary>
	/// <value>The ISO-639-2 code of the track language.</value>
	public final String getLanguage()
	{
		String language = getPropertyValue("Language").mm();
		// An absent language reads as "eng".
		return language == null ? "eng" : language;
	}

	/// <summary>
	/// Gets the language (IETF BCP 47) of the track. It's optional.
	/// </summary>
	/// <value>The IETF BCP 47 code of the track language.</value>
	public final String getLanguageIetf()
	{
		return getPropertyValue("LanguageIETF").mm();
	}

	/// <summary>
	/// Gets an ID corresponding to the codec, see the codec page for more info.
	/// </summary>
	/// <value>The codec identifier.</value>
	public final String getCodecId()
	{
		return getPropertyValue("CodecID").mm();
	}

	/// <summary>
	/// Gets the codec name.
	/// </summary>
	/// <value>The name of the codec.</value>
	public final String getCodecName()
	{
		return getPropertyValue("CodecName").mm();
	}
}
