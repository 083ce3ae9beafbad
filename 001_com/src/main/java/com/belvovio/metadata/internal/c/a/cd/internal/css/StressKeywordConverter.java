/*
 * Converts StressKeyword values to and from the five stress levels x-weak, weak, medium, strong
 * and x-strong. format's codes 0 to 4 and tryParse's table positions 0 to 4 follow the same order.
 * Unknown codes or text throw ArgumentException rather than yielding a default.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.StressKeyword;

/**
 * Converter for StressKeyword
 */
class StressKeywordConverter  extends KeywordConverter<StressKeyword> {
    private final static KeywordTable keywords = new KeywordTable(
            "x-weak", "weak", "medium", "strong", "x-strong");

	@Override
	public String format(StressKeyword value) {
		switch (value.getValue()) {
		case 0:
			return "x-weak";
		case 1:
			return "weak";
		case 2:
			return "medium";
		case 3:
			return "strong";
		case 4:
			return "x-strong";
		}

		throw new ArgumentException("value");
	}

	@Override
	public boolean tryParse(String text, StressKeyword[] result ) {
		// For example, "medium" sits at position 2 and yields MEDIUM; a miss skips every case and
		// reaches the throw.
		switch (keywords.indexOf(StringHelper.normalize(text))) {
		case 0:
			result[0] = StressKeyword.X_WEAK;
			return true;
		case 1:
			result[0] = StressKeyword.WEAK;
			return true;
		case 2:
			result[0] = StressKeyword.MEDIUM;
			return true;
		case 3:
			result[0] = StressKeyword.STRONG;
			return true;
		case 4:
			result[0] = StressKeyword.X_STRONG;
			return true;
		}

		throw new ArgumentException("token");
	}
}
