/*
 * Defines the non-inherited text-decoration-line property, whose values are lists of keywords
 * rather than a single keyword. parseValue walks a token chain through getNext and collects what
 * the inherited single-keyword parser returns for each token into a CssValueList. The default is
 * likewise a one-element list holding NONE.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class TextDecorationLineProperty extends CssKeywordProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "text-decoration-line";
	}

	@Override
	public int getPropertyId()
	{
		return 246;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CssValue getDefaultValue()
	{
		// Builds a new list on each call, so no two callers get the same default list object.
		return new CssValueList(CssValues.CssKeywords.NONE);
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	static
	{
		keywords.put("none", CssValues.CssKeywords.NONE);
		keywords.put("underline", CssValues.CssKeywords.UNDERLINE);
		keywords.put("overline", CssValues.CssKeywords.OVERLINE);
		keywords.put("line-through", CssValues.CssKeywords.LINE_THROUGH);
		keywords.put("blink", CssValues.CssKeywords.BLINK);
	}

	// Each token in the chain is parsed as one keyword of the list.
	@Override
	public CssValue parseValue(CssToken token, CssContext context)
	{
		CssValueList result = new CssValueList();
		// The loop is a do-while, so the first token is parsed without a null check and the caller
		// must pass a non-null token. For the chain underline then line-through, the loop runs
		// twice. If super.parseValue throws, the partly built list is dropped.
		do
		{
			result.add(super.parseValue(token, context));
			token = token.getNext();
		}
		while (token != null);
		return result;
	}
}
