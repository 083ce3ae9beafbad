/*
 * Holds one subtitle entry: its start time and duration, stored as doubles, and its text, all set
 * once in the constructor.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.aw;
public class MatroskaSubtitle extends MatroskaBasePackage
{
	MatroskaSubtitle(aw timecode, aw duration, String text)
	{
		setTimecode(timecode.copy());
		setDuration(duration.copy());
		setText(text);
	}

	/** Start time of the subtitle. */
	public final double getTimecode()
	{

		return on("Timecode").orDefault(aw.toDouble(aw.ZERO)).doubleValue();
	}

	private void setTimecode(aw value)
	{
		setValue("Timecode", aw.toDouble(value));
	}

	/** Duration of the subtitle. */
	public final double getDuration()
	{

		return on("Duration").orDefault(aw.toDouble(aw.ZERO)).doubleValue();
	}

	private void setDuration(aw value)
	{
		setValue("Duration", aw.toDouble(value));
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
