package com.belvovio.metadata;

/// <summary>
/// Represents the <see cref="MatroskaBaseMetadata" /> for Matroska subtitle.
/// </summary>
/// <see cref="MatroskaSubtitleTrackMetadata" />
public class MatroskaSubtitle extends MatroskaBaseMetadata
{
	/**
	 * The time values are passed through cLb() before they are stored, and the setters pass them
	 * through cLb() again.
	 */
	MatroskaSubtitle(com.belvovio.metadata.internal.c.a.ms.e.au timecode, com.belvovio.metadata.internal.c.a.ms.e.au duration, String text)
	{
		setTimecode(timecode.cLb());
		setDuration(duration.cLb());
		setText(text);
	}

	/// <summary>
	/// Gets the start time of the subtitle.
	/// </summary>
	/// <value>The start time.</value>
	public final double getTimecode()
	{
		return com.belvovio.metadata.internal.c.a.ms.e.au.g(timecodeValue());
	}

	final com.belvovio.metadata.internal.c.a.ms.e.au timecodeValue()
	{
		// Falls back to the iBJ constant of the time-span type when no timecode is stored.
		return getPropertyValue("Timecode").d(com.belvovio.metadata.internal.c.a.ms.e.au.iBJ.cLb());
	}

	private void setTimecode(com.belvovio.metadata.internal.c.a.ms.e.au value)
	{
		setTimeSpan("Timecode", value.cLb());
	}

	/// <summary>
	/// Gets the duration of the subtitle.
	/// </summary>
	/// <value>The duration.</value>
	public final double getDuration()
	{
		return com.belvovio.metadata.internal.c.a.ms.e.au.g(durationValue());
	}

	final com.belvovio.metadata.internal.c.a.ms.e.au durationValue()
	{
		// Same fallback as timecodeValue when no duration is stored.
		return getPropertyValue("Duration").d(com.belvovio.metadata.internal.c.a.ms.e.au.iBJ.cLb());
	}

	private void setDuration(com.belvovio.metadata.internal.c.a.ms.e.au value)
	{
		setTimeSpan("Duration", value.cLb());
	}

	/// <summary>
	/// Gets the text of the subtitle.
	/// </summary>
	/// <value>The text.</value>
	public final String getText()
	{
		// Uses toString() rather than mm(), which the string getters elsewhere use, so a missing
		// text goes through a different conversion path.
		return getPropertyValue("Text").toString();
	}

	private void setText(String value)
	{
		set("Text", value);
	}
}
