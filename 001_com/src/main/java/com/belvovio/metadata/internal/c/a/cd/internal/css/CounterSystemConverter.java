/*
 * Maps counter-system keywords to CounterSystem constants and back. The keywords table is
 * alphabetical while format's cases follow the constants' numeric values, so the two switches use
 * different numbering: format's case 0 gives "repeating", yet tryParse reaches REPEATING at table
 * index 5.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.engine.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.vendor.engine.html.internal.styles.counters.CounterSystem;
import com.belvovio.metadata.internal.arrays.StringHelper;

class CounterSystemConverter extends KeywordConverter<CounterSystem>
{
	/**
	 * Alphabetical order; tryParse's case labels are indexes into this list, not CounterSystem
	 * values.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"additive",
		"alphabetic",
		"non-repeating",
		"numeric",
		"override",
		"repeating",
		"symbolic"
		);

	@Override
	public String format(CounterSystem value)
	{
		// Values outside 0 to 6 throw ArgumentException.
		switch (value.getValue())
		{
			case 0: return "repeating";
			case 1: return "numeric";
			case 2: return "alphabetic";
			case 3: return "symbolic";
			case 4: return "additive";
			case 5: return "non-repeating";
			case 6: return "override";
			default: throw new ArgumentException("value");
		}

	}

	@Override
	public boolean tryParse(String token, CounterSystem value[])
	{
		// Example: "numeric" sits at index 3, which selects NUMERIC, whose formatted text comes
		// from a separate case keyed on getValue().
		int kw = keywords.indexOf(StringHelper.normalizeToken(token));
		switch (kw)
		{
			case 0: value[0] = CounterSystem.ADDITIVE;
				return true;
			case 1: value[0] = CounterSystem.ALPHABETIC;
				return true;
			case 2: value[0] = CounterSystem.NON_REPEATING;
				return true;
			case 3: value[0] = CounterSystem.NUMERIC;
				return true;
			case 4: value[0] = CounterSystem.OVERRIDE;
				return true;
			case 5: value[0] = CounterSystem.REPEATING;
				return true;
			case 6: value[0] = CounterSystem.SYMBOLIC;
				return true;

			// A token missing from the table throws ArgumentException, so false is never returned.
			default: throw new ArgumentException("token");
		}
	}
}
