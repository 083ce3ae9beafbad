/*
 * Converts the two text-direction keywords "ltr" and "rtl" to SwitchState constants and back, with
 * format keyed on the constant's numeric value and tryParse on the keyword's table position.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.engine.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.SwitchState;

class DirectionConverter extends KeywordConverter<SwitchState>
{
	private static final KeywordTable keywords = new KeywordTable(
		"ltr",
		"rtl"
		);

	@Override
	public String format(SwitchState value)
	{
		// Values other than 0 and 1 throw ArgumentException.
		switch (value.getValue())
		{
			case 0: return "ltr";
			case 1: return "rtl";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String token, SwitchState value[])
	{
		// Index 0 selects LTR and 1 selects RTL; any other lookup result throws, so the method
		// only ever returns true.
		int kw = keywords.indexOf(StringHelper.normalizeToken(token));
		switch (kw)
		{
			case 0: value[0] = SwitchState.LTR;
				return true;
			case 1: value[0] = SwitchState.RTL;
				return true;

			default: throw new ArgumentException("value");
		}
	}
}
