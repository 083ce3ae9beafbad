/*
 * Reads segment-level Matroska values such as UID, title, dates and duration from keyed storage,
 * and scales the raw duration by the segment's timestamp scale.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import org.apache.commons.lang3.ArrayUtils;

import java.util.Date;

public class MatroskaSegment extends MatroskaBasePackage
{
	MatroskaSegment()
	{
	}

	public final byte[] getSegmentUid()
	{
		return ArrayUtils.toPrimitive(on("SegmentUID").toArray(Byte.class));
	}


	public final String getSegmentFilename()
	{
		return on("SegmentFilename").toClass(String.class);
	}

	/**
	 * Read from the TimestampScale key, falling back to 1000000 when unset.
	 */
	public final long getTimecodeScale()
	{
		return on("TimestampScale").orDefault(1000000l).longValue();
	}


	public final Double getDuration()

	{
		return on("Duration").toNullable(Double.class);
	}


	public final Date getDateUtc()
	{
		return on("DateUTC").toClass(Date.class);
	}


	public final String getTitle()
	{
		return on("Title").toClass(String.class);
	}


	public final String getMuxingApp()
	{
		return on("MuxingApp").toClass(String.class);
	}


	public final String getWritingApp()
	{
		return on("WritingApp").toClass(String.class);
	}

	/**
	 * Returns null without a Duration value; otherwise the duration as a 64-bit integer and the
	 * timecode scale go to TimeConverter.toTimeSpan.
	 */
	public final Double getScaledDuration()
	{
		Double duration = getDuration();

		if (duration == null)
		{
			return null;
		}
		
		return TimeConverter.toTimeSpan(c.toInt64Checked(duration, 0x000E), getTimecodeScale()).asDouble();
	}
}
