/*
 * Converts AlignContent values to and from their CSS keyword text for the EnumConverter framework.
 * toText picks a keyword from the numeric value(). tryParse lower-cases the input, finds its
 * position in a static name table and maps that position to a constant. tryParseObjects lets
 * untyped callers reach tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.AlignContent;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

public class AlignContentConverter extends EnumConverter<AlignContent> {

	/**
	 * tryParse relies on each keyword's position in this list, so reordering or inserting a name
	 * means renumbering the cases in tryParse to match.
	 */
	private static final StringIndexMap alignContentNames = new StringIndexMap(
			"flex-start",
			"flex-end",
			"center",
			"space-between",
			"space-around",
			"stretch");

	@Override
	public String toText(AlignContent value) {
		// Only value() 0 to 5 has a keyword here; any other number falls to default and throws
		// ArgumentException instead of returning text.
		switch (value.value()) {
		case 0: return "flex-start";
		case 1: return "flex-end";
		case 2: return "center";
		case 3: return "space-between";
		case 4: return "space-around";
		case 5: return "stretch";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, AlignContent[] value) {
		switch (alignContentNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = AlignContent.FLEX_START; return true;
		case 1: value[0] = AlignContent.FLEX_END; return true;
		case 2: value[0] = AlignContent.CENTER; return true;
		case 3: value[0] = AlignContent.SPACE_BETWEEN; return true;
		case 4: value[0] = AlignContent.SPACE_AROUND; return true;
		case 5: value[0] = AlignContent.STRETCH; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		// The cast succeeds only if result was created as an AlignContent[]; a plain Object[]
		// throws ClassCastException.
		return tryParse(value, (AlignContent[])result);
	}
}
