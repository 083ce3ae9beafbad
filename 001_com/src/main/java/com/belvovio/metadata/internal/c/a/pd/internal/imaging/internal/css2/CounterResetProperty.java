/*
 * Reads a counter-reset value by walking a chain of sibling tokens and collecting identifiers and
 * integers into a CssValueList. An identifier found in the keyword table ends the walk at once and
 * returns the shared none value. The remaining overrides report the property name, its value code,
 * that it is not array-typed, a default list holding only none, and the keyword table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 Handles reading of property 'counter-reset'
*/
public class CounterResetProperty extends CollectionTypeReader
{
    /**
     * Holds only "none", so every other identifier is kept as a counter name instead of being
     * treated as a keyword.
     */
    private static KeywordMap<CssValue> valueMap = new KeywordMap<CssValue>();
    static
    {
			valueMap.put("none", Colors.none);
    }

    @Override
    public String getTypeName()
    {
			return "counter-reset";
    }

    @Override
    public CodeType getValueKind()
    {
			return CodeType.counterReset;
    }

    @Override
    public boolean isArrayType()
    {
			return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
			return new CssValueList(Colors.none);
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
			return valueMap;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
			CssValueList values = new CssValueList();
			// Follows getNext until null, so a null starting token yields an empty list rather
			// than an error.
			for (; token != null; token = token.getNext())
			{
				switch (token.getType())
				{
					case 35: // Ident
						{
							// A keyword match returns none and drops anything gathered so far; for
							// example "a 1 none" reads as none, not as a three-item list.
							if (valueMap.get(token.getStringValue()) != null)
							{
								return Colors.none;
							}
							values.add(CssIdent.ofString(token.getStringValue()));
							break;
						}
					case 13:
						{
							// Integers are appended in order as separate items and are not
							// attached to the identifier before them, so any name/number pairing
							// depends on list position.
							values.add(new CssIntLength(token.getIntValue(), (short) 1));
							break;
						}
					case 12:
						// A token of type 12 abandons the list and returns the shared default
						// instance.
						return Colors.defaultInstance;
					default:
						// Any other token type fails the whole value, not just that token.
						throw CssExceptions.unexpectedToken(token.getType());
				}
			}
			return values;
    }
}
