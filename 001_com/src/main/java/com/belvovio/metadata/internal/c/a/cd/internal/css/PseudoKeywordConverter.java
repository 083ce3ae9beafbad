/*
 * Converts PseudoKeyword selector values to and from sixteen pseudo-class and pseudo-element
 * names. format maps codes 1 through 16 to names and throws ArgumentException for any other code,
 * including 0. tryParse works differently from the other keyword converters in this package. It
 * looks up the text without normalizing it, and on no match it stores NONE and returns false
 * instead of throwing. A caller can therefore test arbitrary text without catching an exception.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.core.html.rendering.internal.selectors.PseudoKeyword;

/**
 * Converter for PseudoKeyword
 */
class PseudoKeywordConverter extends KeywordConverter<PseudoKeyword> {
    /**
     * tryParse's case labels are positions in this list, so inserting or reordering names shifts
     * which constant each name parses to; for example, "marker" is at position 15 and parses to
     * MARKER.
     */
    private final static KeywordTable keywords = new KeywordTable(
            "first-line",
            "first-letter",
            "before",
            "after",
            "first",
            "left",
            "right",
            "link",
            "visited",
            "focus",
            "active",
            "hover",
            "target",
            "default",
            "selection",
            "marker");

	@Override
	public String format(PseudoKeyword value) {
		switch (value.getValue()) {
		case 1:
			return "first-line";
		case 2:
			return "first-letter";
		case 3:
			return "after";
		case 4:
			return "before";
		case 5:
			return "marker";
		case 6:
			return "first";
		case 7:
			return "left";
		case 8:
			return "right";
		case 9:
			return "link";
		case 10:
			return "visited";
		case 11:
			return "focus";
		case 12:
			return "active";
		case 13:
			return "hover";
		case 14:
			return "target";
		case 15:
			return "default";
		case 16:
			return "selection";
		}
		throw new ArgumentException("value");
	}

	@Override
	public boolean tryParse(String text, PseudoKeyword[] result) {
		// There is no StringHelper.normalize call here, unlike in the sibling converters, so the
		// text reaches indexOf exactly as the caller passed it.
		switch (keywords.indexOf(text)) {
		case 0:
			result[0] = PseudoKeyword.FIRST_LINE;
			return true;
		case 1:
			result[0] = PseudoKeyword.FIRST_LETTER;
			return true;
		case 2:
			result[0] = PseudoKeyword.BEFORE;
			return true;
		case 3:
			result[0] = PseudoKeyword.AFTER;
			return true;
		case 4:
			result[0] = PseudoKeyword.FIRST;
			return true;
		case 5:
			result[0] = PseudoKeyword.LEFT;
			return true;
		case 6:
			result[0] = PseudoKeyword.RIGHT;
			return true;
		case 7:
			result[0] = PseudoKeyword.LINK;
			return true;
		case 8:
			result[0] = PseudoKeyword.VISITED;
			return true;
		case 9:
			result[0] = PseudoKeyword.FOCUS;
			return true;
		case 10:
			result[0] = PseudoKeyword.ACTIVE;
			return true;
		case 11:
			result[0] = PseudoKeyword.HOVER;
			return true;
		case 12:
			result[0] = PseudoKeyword.TARGET;
			return true;
		case 13:
			result[0] = PseudoKeyword.DEFAULT;
			return true;
		case 14:
			result[0] = PseudoKeyword.SELECTION;
			return true;
		case 15:
			result[0] = PseudoKeyword.MARKER;
			return true;
		// result[0] is written on every path, with NONE on failure, so the array never keeps a
		// value from an earlier call.
		default:
			result[0] = PseudoKeyword.NONE;
			return false;
		}
	}
}
