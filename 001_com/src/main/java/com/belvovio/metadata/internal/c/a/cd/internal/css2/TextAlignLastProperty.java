/*
 * Defines the inherited "text-align-last" property as a choice among auto, start, end, left,
 * right, center and justify, with auto as the initial value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.core.rendering.engine.internal.keywords.KeywordMap;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssEnumProperty;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValues;

public class TextAlignLastProperty extends CssEnumProperty {
	/**
	 * Static keyword map built once at class load. Each instance returns this one map from
	 * getKeywords, so the map is shared rather than held per property object.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();
	static {
		keywordValues.put("auto", CssValues.CssKeywords.AUTO);
		keywordValues.put("start", CssValues.CssKeywords.START);
		keywordValues.put("end", CssValues.CssKeywords.END);
		keywordValues.put("left", CssValues.CssKeywords.LEFT);
		keywordValues.put("right", CssValues.CssKeywords.RIGHT);
		keywordValues.put("center", CssValues.CssKeywords.CENTER);
		keywordValues.put("justify", CssValues.CssKeywords.JUSTIFY);
	}

	@Override
	public String getName() {
		return "text-align-last";
	}

	@Override
	public CssPropertyName getPropertyName() {
		return CssPropertyName.TEXT_ALIGN_LAST;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CssValue getInitialValue() {
		return CssValues.CssKeywords.AUTO;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return keywordValues;
	}
}
