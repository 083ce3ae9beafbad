/*
 * Maps LineStackingShift constants to consider-shifts and disregard-shifts and back. Codes and
 * table positions share one numbering: 0 is ConsiderShifts and 1 is DisregardShifts. Every other
 * code or keyword throws ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.LineStackingShift;

class ShiftHandlingConverter extends KeywordConverter<LineStackingShift>
{
	private static final KeywordTable values = new KeywordTable("consider-shifts", "disregard-shifts");

	@Override
	public String format(LineStackingShift position)
	{
		switch (position.getValue())
		{
			case 0: return "consider-shifts";
			case 1: return "disregard-shifts";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String name, LineStackingShift[] result)
	{
		// result is an out parameter: only its first slot is written, and only when a keyword
		// matches.
		switch (values.indexOf(StringHelper.normalize(name)))
		{
			case 0: result[0] = LineStackingShift.ConsiderShifts;
				return true;
			case 1: result[0] = LineStackingShift.DisregardShifts;
				return true;
		}
		throw new ArgumentException("token");
	}
}
