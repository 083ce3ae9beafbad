/*
 * Defines the non-inherited "target-new" property, a choice among window, tab and none whose
 * initial value is window.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.core.rendering.engine.internal.keywords.KeywordMap;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssEnumProperty;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValues;

public class TargetNewProperty extends CssEnumProperty {
	/**
	 * Static map filled once and shared by all instances. TargetProperty consults it to route
	 * words of the "target" shorthand to target-new, so any word listed here is sent there from
	 * the shorthand too.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();
	static {
		keywordValues.put("window", CssValues.CssKeywords.WINDOW);
		keywordValues.put("tab", CssValues.CssKeywords.TAB);
		keywordValues.put("none", CssValues.CssKeywords.NONE);
	}

	@Override
	public String getName() {
		return "target-new";
	}

	@Override
	public CssPropertyName getPropertyName() {
		return CssPropertyName.TARGET_NEW;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CssValue getInitialValue() {
		return CssValues.CssKeywords.WINDOW;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return keywordValues;
	}
}
