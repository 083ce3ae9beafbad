/*
 * Parses counter-increment values. readValue walks the token chain and collects identifiers as
 * counter names and numbers as integer values into a CssValueList. A none keyword anywhere returns
 * none, initial anywhere returns the default instance, and any other token type throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

public class CounterIncrementProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader
{
	/**
	 * Only "none" is registered. The lookup in readValue uses the raw token text without
	 * lowercasing, so only the exact lower-case spelling matches.
	 */
	private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> keywords;

	static
	{
		keywords = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap();

		keywords.put("none", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none);
	}

	@Override
	public String getTypeName()
	{
		return "counter-increment";
	}

	@Override
	public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind()
	{
		return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.CounterIncrement;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue()
	{
		return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none;
	}

	@Override
	public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> getLookupTable()
	{
		return keywords;
	}

	@Override
	public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue readValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken token, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver resolver)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList values = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList();
		while (token != null)
		{
			switch (token.getType())
			{
				// identifier
				case 35:
				{

					// A match returns none at once and discards items already collected, so "a 1
					// none" gives none.
					com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue keyword = keywords.get(token.getText());
					if (keyword != null)
					{
						return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none;
					}

					values.add(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent.ofString(token.getText()));

					break;
				}
				// number
				case 13:
				{
					// Each number becomes a CssIntLength with unit 1, whether or not a counter
					// name precedes it.
					values.add(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength(token.getNumber(), (short) 1));
					break;
				}
				// initial
				case 12:
				{
					// initial also wins from any position, even after other tokens.
					return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.defaultInstance;
				}
				default:
				{
					throw com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions.createException(token.getType());
				}
			}

			token = token.getNext();
		}

		// For example, "a 2 b" gives [a, 2, b]. The pairing of names with numbers is not checked
		// here.
		return values;
	}
}
