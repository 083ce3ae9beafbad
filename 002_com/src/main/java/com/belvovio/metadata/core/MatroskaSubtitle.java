package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.TimeInterval;

public class MatroskaSubtitle extends MatroskaBasePackage
{
	MatroskaSubtitle(TimeInterval timecode, TimeInterval duration, String text)
	{
		setTimecode(timecode.copy());
		setDuration(duration.copy());
		setText(text);
	}

	/** Start time of the subtitle. */
	public final double getTimecode()
	{

		// A missing value falls back to the double of TimeInterval.ZERO; getDuration does the
		// same.
		return on("Timecode").orDefault(TimeInterval.toDouble(TimeInterval.ZERO)).doubleValue();
	}

	private void setTimecode(TimeInterval value)
	{
		setValue("Timecode", TimeInterval.toDouble(value));
	}

	/** Duration of the subtitle. */
	public final double getDuration()
	{

		return on("Duration").orDefault(TimeInterval.toDouble(TimeInterval.ZERO)).doubleValue();
	}

	private void setDuration(TimeInterval value)
	{
		setValue("Duration", TimeInterval.toDouble(value));
	}

	/** Text of the subtitle. */
	public final String getText()
	{
		return on("Text").toString();
	}

	private void setText(String value)
	{
		setValue("Text", value);
	}
}
