/*
 * Defines the inherited text-emphasis-style property with a NONE default and eight keywords.
 * parseValue dispatches on one token's type code: one code yields UNSET, one looks the token text
 * up in the keyword table, and one wraps the text as a CssIdentifier. Any other type is rejected.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.ListValueProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.html.css.internal.helpers.CssIdentifier;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.css.internal.values.CssValues;

public class TextEmphasisStyleProperty extends ListValueProperty
{
	private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

	@Override
	public String getPropertyName()
	{
		return "text-emphasis-style";
	}

	@Override
	public int getPropertyId()
	{
		return 252;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.CssKeywords.NONE;
	}

	@Override
	public KeywordMap<CssValue> getKeywords()
	{
		return keywords;
	}

	static
	{
		keywords.put("none", CssValues.CssKeywords.NONE);
		keywords.put("filled", CssValues.CssKeywords.FILLED);
		keywords.put("open", CssValues.CssKeywords.OPEN);
		keywords.put("dot", CssValues.CssKeywords.DOT);
		keywords.put("circle", CssValues.CssKeywords.CIRCLE);
		keywords.put("double-circle", CssValues.CssKeywords.DOUBLE_CIRCLE);
		keywords.put("triangle", CssValues.CssKeywords.TRIANGLE);
		keywords.put("sesame", CssValues.CssKeywords.SESAME);
	}

	@Override
	public CssValue parseValue(CssToken token, CssContext context)
	{
		// Every case returns or throws, so none falls through. Only the given token is read; its
		// successors are not.
		switch (token.getType())
		{
			case 12:
				return CssValues.CssKeywords.UNSET;
			case 35:
				CssValue v = getKeywords().get(token.getText());
				// A type-35 token whose text is not a key, such as star, fails here instead of
				// becoming an identifier, while dot maps to DOT.
				if (v == null)
				{
					throw invalidValueException(token.getText());
				}
				return v;
			case 36:
				return CssIdentifier.create(token.getText());
		}

		// Reached for any token type other than 12, 35 or 36.
		throw unexpectedTokenException(token.getType());
	}
}
