package com.belvovio.metadata;

import java.util.Date;

/// <summary>
/// Represents the <see cref="MatroskaBaseMetadata" /> for Matroska segment information.
/// </summary>
public class MatroskaSegmentInfoMetadata extends MatroskaBaseMetadata
{
	MatroskaSegmentInfoMetadata()
	{
	}

	/// <summary>
	/// Gets the Segment UID.
	/// </summary>
	/// <value>The Segment UID.</value>
	public final byte[] getSegmentUid()
	{
		// No default is given, so an absent UID yields whatever mo() returns for an empty value.
		return getPropertyValue("SegmentUID").mo();
	}

	/// <summary>
	/// Gets the segment filename. It's an optional field.
	/// </summary>
	/// <value>The filename.</value>
	public final String getSegmentFilename()
	{
		return getPropertyValue("SegmentFilename").mm();
	}

	/// <summary>
	/// Gets the timecode scale (in nanoseconds) of the file.
	/// </summary>
	/// <value>The timecode scale in nanoseconds.</value>
	public final long getTimecodeScale()
	{
		// An absent scale defaults to 1000000 ns per tick, which is 1 ms.
		return getPropertyValue("TimestampScale").bb(1000000);
	}

	/// <summary>
	/// Gets the file duration or <c>null</c> if it's unknown.
	/// </summary>
	/// <value>The duration.</value>
	public final Double getDuration()
	{
		// Null when no duration is stored; the value is in timecode ticks, not time units.
		return getPropertyValue("Duration").toDouble();
	}

	/// <summary>
	/// Gets the date of the origin of timescale or <c>null</c> if the file is muxed live (not authored) and there 
	/// is no accurate synchronisation of the end system's clock to the GPS clock.
	/// </summary>
	/// <value>The date if origin is valid.</value>
	public final Date getDateUtc()
	{
		return getPropertyValue("DateUTC").toDateTime();
	}

	public final String getTitle()
	{
		return getPropertyValue("Title").mm();
	}

	public final String getMuxingApp()
	{
		return getPropertyValue("MuxingApp").mm();
	}

	public final String getWritingApp()
	{
		return getPropertyValue("WritingApp").mm();
	}

	/**
	 * Duration converted from ticks to milliseconds using the timecode scale; null when no
	 * duration is stored.
	 */
	public final Double getScaledDuration()
	{
		Double duration = getDuration();
		if (duration == null)
			return null;
		// The duration is truncated to an unsigned 64-bit tick count first. With the default
		// scale, 5000.7 ticks become 5000 ticks, which is 5000 ms.
		return ga.g(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt64(duration, 14), getTimecodeScale()).getTotalMilliseconds();
	}
}
