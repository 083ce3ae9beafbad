/*
 * Defines the non-inherited "max-height" property, whose only keyword is "none", which is also its
 * initial value. Parsing is left to the keyword superclass, and a negative length or angle in the
 * result is then rejected.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.core.rendering.engine.internal.keywords.KeywordMap;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssExceptions;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.core.rendering.engine.internal.primitives.CssAngleValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.primitives.CssLengthValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.primitives.CssNumberValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValues;

public class MaxHeightProperty extends CssKeywordProperty {
	/**
	 * Static map filled once at class load and shared by all instances through getKeywords.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();
	static {
		keywordValues.put("none", CssValues.CssKeywords.NONE);
	}

	@Override
	public String getName() {
		return "max-height";
	}

	@Override
	public CssPropertyName getPropertyName() {
		return CssPropertyName.MAX_HEIGHT;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CssValue getInitialValue() {
		return CssValues.CssKeywords.NONE;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return keywordValues;
	}

	@Override
	public CssValue parse(CssNode node, StyleResolver styleResolver) {
		CssValue value = super.parse(node, styleResolver);

		// Negative lengths and angles are rejected
		CssNumberValue numberValue = TypeConverter.tryCast(value, CssNumberValue.class);
		// The null check lets a result that is not a CssNumberValue, such as the keyword none,
		// pass unchecked. Only lengths and angles are range-checked, so other number values come
		// back even when negative.
		if ((numberValue != null)
				&& (TypeConverter.isInstance(numberValue, CssLengthValue.class) || TypeConverter.isInstance(numberValue, CssAngleValue.class))) {
			// The value is read in its own unit, so only the sign matters. -5px throws
			// invalidValue carrying its CSS text, while 0 is accepted.
			if (numberValue.getValue(numberValue.getUnit()) < 0) {
				throw CssExceptions.invalidValue(numberValue.getCssText());
			}
		}

		return value;
	}
}
