/*
 * Converts slide jump actions between text names and integer codes 0 through 7, with parse and
 * format acting as inverses; any unknown name or code throws InvalidValueException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.enums;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.converters.StringEnumConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.convert.EnumMapper;

public class SlideJumpType extends StringEnumConverter {
	private static final EnumMapper jumpNames = new EnumMapper("NOJUMP", "NEXTPAGE", "PREVIOUSPAGE", "FIRSTPAGE", "LASTPAGE", "LASTSLIDEVIEWED", "ENDSHOW", "PAGENUM");

	@Override
	protected int parse(String value) {
		// The input is upper-cased before lookup, so matching ignores case, and each code equals
		// the name's position in jumpNames: "lastPage" becomes "LASTPAGE", index 4, code 4.
		switch (jumpNames.indexOf(StringFormatter.toUpper(value))) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			default:
				throw new InvalidValueException();
		}
	}

	@Override
	protected String format(int value) {
		// Output uses mixed case rather than the upper-case lookup names, so 4 formats as
		// "LastPage" and 7 as "PageNum".
		switch (value) {
			case 0:
				return "NoJump";
			case 1:
				return "NextPage";
			case 2:
				return "PreviousPage";
			case 3:
				return "FirstPage";
			case 4:
				return "LastPage";
			case 5:
				return "LastSlideViewed";
			case 6:
				return "EndShow";
			case 7:
				return "PageNum";
			default:
				throw new InvalidValueException();
		}
	}
}
