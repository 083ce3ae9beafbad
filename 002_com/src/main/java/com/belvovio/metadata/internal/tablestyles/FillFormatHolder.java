/*
 * Holds an optional RunFormat as a fill format, where null means unset, and compares two holders
 * by that value so that two unset holders count as equal.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Equatable;

class FillFormatHolder extends PresetBase implements Equatable<FillFormatHolder>
{
	private RunFormat fillFormat = null;

	public FillFormatHolder()
	{
	}

	final boolean isUnset()
	{
		return null == fillFormat;
	}

	public final RunFormat getFillFormat()
	{
		return fillFormat;
	}

	public final void setFillFormat(RunFormat value)
	{
		fillFormat = value;
	}
	
	public final boolean isFormatEqual(FillFormatHolder other)
	{
		if (other == null)
			return false;

		if (getFillFormat() == null && other.getFillFormat() == null)
			return true;

		// RunFormat.equals is only consulted when both sides are set; one set and one null falls
		// through to false.
		if (getFillFormat() != null && other.getFillFormat() != null)
			return getFillFormat().equals(other.getFillFormat());

		return false;
	}
}
