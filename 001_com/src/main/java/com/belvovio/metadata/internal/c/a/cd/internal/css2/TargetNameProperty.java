/*
 * Defines the inherited "target-name" property, with the keywords current, root, parent, new and
 * modal, and the initial value current.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.core.rendering.engine.internal.keywords.KeywordMap;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssTargetKeywordProperty;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValues;

public class TargetNameProperty extends CssTargetKeywordProperty {
	/**
	 * Shared static map. TargetProperty reads it through the style resolver to decide which
	 * shorthand words belong to target-name, so adding or removing an entry here changes how that
	 * shorthand splits.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();
	static {
		keywordValues.put("current", CssValues.CssKeywords.CURRENT);
		keywordValues.put("root", CssValues.CssKeywords.ROOT);
		keywordValues.put("parent", CssValues.CssKeywords.PARENT);
		keywordValues.put("new", CssValues.CssKeywords.NEW);
		keywordValues.put("modal", CssValues.CssKeywords.MODAL);
	}

	@Override
	public String getName() {
		return "target-name";
	}

	@Override
	public CssPropertyName getPropertyName() {
		return CssPropertyName.TARGET_NAME;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CssValue getInitialValue() {
		return CssValues.CssKeywords.CURRENT;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return keywordValues;
	}
}
