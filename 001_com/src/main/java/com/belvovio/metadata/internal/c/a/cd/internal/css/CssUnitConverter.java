/*
 * Converts CSS unit suffixes to GlyphCode constants and back. tryParse normalizes the token and
 * maps its position in the keywords table to a constant, while format switches on the constant's
 * numeric value. The two numberings differ: format puts the empty unit first and "%" second, the
 * table puts "%" second-to-last and the empty entry last. An empty suffix parses to NONE, and
 * value 0 formats as StringHelper.EMPTY.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.engine.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.GlyphCode;

class CssUnitConverter extends KeywordConverter<GlyphCode>
{
	/**
	 * The final empty entry lets an empty token resolve to index 19, provided normalizeToken
	 * leaves it empty; order matters because tryParse's cases are positions here.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"em",
		"ex",
		"px",
		"cm",
		"mm",
		"in",
		"pt",
		"pc",
		"deg",
		"rad",
		"grad",
		"ms",
		"s",
		"hz",
		"khz",
		"dpi",
		"dpcm",
		"dppx",
		"%",
		""
		);

	@Override
	public String format(GlyphCode value)
	{
		// Example: value 4 returns "px", while "px" is table index 2 in tryParse, so adding a unit
		// means updating both switches and the table in step.
		switch (value.getValue())
		{
			case 0: return StringHelper.EMPTY;
			case 1: return "%";
			case 2: return "em";
			case 3: return "ex";
			case 4: return "px";
			case 5: return "cm";
			case 6: return "mm";
			case 7: return "in";
			case 8: return "pt";
			case 9: return "pc";
			case 10: return "deg";
			case 11: return "rad";
			case 12: return "grad";
			case 13: return "ms";
			case 14: return "s";
			// Format writes "Hz" and "kHz", while the table holds "hz" and "khz". Round-tripping
			// depends on how normalizeToken folds case.
			case 15: return "Hz";
			case 16: return "kHz";
			case 17: return "dpi";
			case 18: return "dpcm";
			case 19: return "dppx";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String token, GlyphCode value[])
	{
		// Table positions: "px" at 2 gives PX, "%" at 18 gives PERCENT, and the trailing empty
		// entry at 19 gives NONE.
		int kw = keywords.indexOf(StringHelper.normalizeToken(token));
		switch (kw)
		{
			case 0: value[0] = GlyphCode.EM;
				return true;
			case 1: value[0] = GlyphCode.EX;
				return true;
			case 2: value[0] = GlyphCode.PX;
				return true;
			case 3: value[0] = GlyphCode.CM;
				return true;
			case 4: value[0] = GlyphCode.MM;
				return true;
			case 5: value[0] = GlyphCode.IN;
				return true;
			case 6: value[0] = GlyphCode.PT;
				return true;
			case 7: value[0] = GlyphCode.PC;
				return true;
			case 8: value[0] = GlyphCode.DEG;
				return true;
			case 9: value[0] = GlyphCode.RAD;
				return true;
			case 10: value[0] = GlyphCode.GRAD;
				return true;
			case 11: value[0] = GlyphCode.MS;
				return true;
			case 12: value[0] = GlyphCode.S;
				return true;
			case 13: value[0] = GlyphCode.HZ;
				return true;
			case 14: value[0] = GlyphCode.KHZ;
				return true;
			case 15: value[0] = GlyphCode.DPI;
				return true;
			case 16: value[0] = GlyphCode.DPCM;
				return true;
			case 17: value[0] = GlyphCode.DPPX;
				return true;
			case 18: value[0] = GlyphCode.PERCENT;
				return true;
			case 19: value[0] = GlyphCode.NONE;
				return true;

			// Suffixes absent from the table throw ArgumentException rather than returning false.
			default: throw new ArgumentException("token");
		}
	}
}
