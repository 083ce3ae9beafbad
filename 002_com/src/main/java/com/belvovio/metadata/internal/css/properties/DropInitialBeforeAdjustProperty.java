/*
 * Defines the non-inherited drop-initial-before-adjust property: its name, numeric id, a
 * TEXT_BEFORE_EDGE default and six alignment keywords handed to the composite keyword base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class DropInitialBeforeAdjustProperty extends CompositeKeywordProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "drop-initial-before-adjust";
	}

	@Override
	public int getPropertyId()
	{
		return 96;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// The default is also a table entry, so a lookup of text-before-edge yields the very
		// constant returned here.
		return CssValues.CssKeywords.TEXT_BEFORE_EDGE;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	static
	{
		// Each key is the hyphenated CSS spelling of the constant it maps to; for example,
		// before-edge maps to BEFORE_EDGE.
		keywords.put("before-edge", CssValues.CssKeywords.BEFORE_EDGE);
		keywords.put("text-before-edge", CssValues.CssKeywords.TEXT_BEFORE_EDGE);
		keywords.put("central", CssValues.CssKeywords.CENTRAL);
		keywords.put("middle", CssValues.CssKeywords.MIDDLE);
		keywords.put("hanging", CssValues.CssKeywords.HANGING);
		keywords.put("mathematical", CssValues.CssKeywords.MATHEMATICAL);
	}
}
