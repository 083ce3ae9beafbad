/*
 * Defines the non-inherited "target-position" property, a choice among above, behind, front and
 * back, with the initial value above.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.core.rendering.engine.internal.keywords.KeywordMap;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssEnumProperty;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValues;

public class TargetPositionProperty extends CssEnumProperty {
	/**
	 * This map is separate from the azimuth map even though both contain "behind"; each resolves
	 * the word only within its own property. TargetProperty reads it to route shorthand words to
	 * target-position.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();
	static {
		keywordValues.put("above", CssValues.CssKeywords.ABOVE);
		keywordValues.put("behind", CssValues.CssKeywords.BEHIND);
		keywordValues.put("front", CssValues.CssKeywords.FRONT);
		keywordValues.put("back", CssValues.CssKeywords.BACK);
	}

	@Override
	public String getName() {
		return "target-position";
	}

	@Override
	public CssPropertyName getPropertyName() {
		return CssPropertyName.TARGET_POSITION;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CssValue getInitialValue() {
		return CssValues.CssKeywords.ABOVE;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return keywordValues;
	}
}
