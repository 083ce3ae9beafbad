/*
 * Reads the quotes value, choosing a path from the type of the first token. A keyword token must
 * match the one-entry table ("none"). A run of tokens that all share the quote-string type becomes
 * a list of idents. A third token type yields the shared default instance, and any other type is
 * rejected. Errors carry the offending text or token type, so callers can report what failed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ObjectTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// This property specifies quotation markers to be used at embedded quotes.
/// 
/// 
/// The result of this property is either 'none' or a list of quote strings.
/// 
public class QuotesProperty extends ObjectTypeReader
{
	/**
	 * Only "none" is registered, so any other keyword token ends in an exception.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	
	static
	{
		keywords.put("none", CssValues.Colors.None);
	}
	
	@Override
	public String getTypeName()
	{
		return "quotes";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.Quotes;
	}
	
	@Override
	public boolean isArrayType()
	{
		return true;
	}
	
	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.Colors.None;
	}
	
	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywords;
	}
	
	@Override
	public CssValue readValue(CssToken tokens, StyleResolver context)
	{
		// Only the first token's type picks the branch; the later tokens matter only on the list
		// path.
		switch (tokens.getType())
		{
			case 35:
			{
				// A null result means the keyword is not in the table.
				CssValue value = keywords.get(tokens.getValue());

				if (value == null)
				{
					throw createFromText(tokens.getValue());
				}

				return value;
			}

			case 36:
			{
				CssValueList quotes = new CssValueList();
				
				// The loop adds the current token before moving on, so a single quote string still
				// gives a one-item list (and is then rejected as odd).
				while (tokens != null)
				{
					quotes.add(CssIdent.ofIdent(tokens.getValue()));
					tokens = tokens.getNext();
					
					// Every following token must have the same type as the first; for example, a
					// string followed by a keyword fails here with the keyword's type.
					if (tokens != null && tokens.getType() != 36)
					{
						throw createFromShort(tokens.getType());
					}
				}
				
				//quotes come in pairs; an odd number is rejected
				//with the unmatched last one.
				if (quotes.size() % 2 == 1)
				{
					throw createFromName(quotes.get(quotes.size() - 1).getStringValue());
				}
				
				return quotes;
			}

			case 12:
			{
				// No list is built on this path; the shared default instance is returned as it is.
				return CssValues.Colors.DefaultInstance;
			}

			default:
			{
				// The error carries the numeric token type instead of its text.
				throw createFromShort(tokens.getType());
			}
		}
	}
}
