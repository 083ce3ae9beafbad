/*
 * Reads the voice-family property as a list of voices. readValue splits the token into component
 * tokens and turns each word into a value: names in the keyword table become the shared male,
 * female or child values, and any other word becomes an identifier. A component of type 12
 * discards what was gathered and yields a list holding only inherit. The property is inherited and
 * defaults to an empty list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/// <summary>
/// Represents &apos;voice-family&apos; property.
/// </summary>
public class VoiceFamilyProperty extends NamedTypeReader
{
	private final static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	static
	{
		keywords.put("male", CssValues.Colors.male);
		keywords.put("female", CssValues.Colors.female);
		keywords.put("child", CssValues.Colors.child);
	}

	public VoiceFamilyProperty()
	{
	}

	public final String getTypeName()
	{
		return "voice-family";
	}

	public final CodeType getValueKind()
	{
		return CodeType.Item276;
	}

	public final boolean isInheritable()
	{
		return true;
	}

	/**
	 * Walks the components in order. Types 0, 35 and 36 let the loop go on, type 12 returns at
	 * once, and any other type throws from unexpectedToken. Example: components of types 36, 0 and
	 * 35 with the text male and Alto give the list [male, Alto as an identifier].
	 */
	public final CssValue readValue(CssToken token, StyleResolver resolver)
	{
		ElementList<CssToken> tokens = ComponentValues.componentsOf(token);
		ObjectList<CssValue> items = new ObjectList<CssValue>();

		for (CssToken item : tokens)
		{
			switch (item.getType())
			{
				// Components of type 0 add nothing and are passed over.
				case 0:
					break;
				case 35:
				case 36:
					CssValue value = keywords.get(item.getText());
					if (value == null)
					{
						value = CssIdent.ofIdent(item.getText()); // fallback for non-keyword arguments
					}
					items.addItem(value);
					break;
				case 12:
					if (!items.isEmpty())
					{
						items.clear();
					}
					items.addItem(CssValues.Colors.inherit);
					return new CssValueList(items);
				default:
					throw unexpectedToken(item.getType());
			}
		}

		return new CssValueList(items);
	}

	public final KeywordMap<CssValue> getLookupTable()
	{
		return VoiceFamilyProperty.keywords;
	}

	public final CssValue getDefaultValue()
	{
		// A new empty list is built on each call, so no two callers share one default instance.
		return new CssValueList();
	}

}
