/*
 * Expands the border-left shorthand into its three longhands: border-left-color, border-left-style
 * and border-left-width. writeProperty gets the keyword tables of the three longhand readers from
 * the resolver. It sorts each component token into one or more candidate lists by token kind or by
 * keyword lookup. It fills any empty list with an "initial" keyword and hands each list to
 * writeList. Nothing here stops one token from landing in several lists, so choosing among
 * candidates is left to writeList.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class BorderLeftProperty extends PropertyWriterBase
{
	@Override
	public String getTypeName()
	{
		return "border-left";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.BorderLeft;
	}

	@Override
	public boolean isArrayType()
	{
		return false;
	}

	@Override
	public void writeProperty(StyleResolver resolver, CssDeclarationList declarations, CssToken value, boolean important)
	{
		// The casts need the resolver to return a NamedTypeReader for the color and style codes
		// and a CollectionTypeReader for the width code; any other reader type fails with
		// ClassCastException.
		KeywordMap<CssValue> colorKeywords = ((NamedTypeReader)resolver.getValueByNode(CodeType.BorderLeftColor)).getLookupTable();
		KeywordMap<CssValue> styleKeywords = ((NamedTypeReader)resolver.getValueByNode(CodeType.BorderLeftStyle)).getLookupTable();
		KeywordMap<CssValue> widthKeywords = ((CollectionTypeReader)resolver.getValueByNode(CodeType.BorderLeftWidth)).getLookupTable();

		ObjectList<CssToken> colorValues = new ObjectList<CssToken>();
		ObjectList<CssToken> styleValues = new ObjectList<CssToken>();
		ObjectList<CssToken> widthValues = new ObjectList<CssToken>();

		// Sort each component into the longhand lists it may belong to.
		for (CssToken token : ComponentValues.toList(value))
		{
			switch (token.getKind())
			{
				// A kind 12 token is offered to all three longhands, because this code cannot tell
				// which one it fits.
				case 12:
					colorValues.addItem(token);
					styleValues.addItem(token);
					widthValues.addItem(token);
					break;
				// Kinds 13 through 23 are offered only to the width list.
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					widthValues.addItem(token);
					break;
				case 27:
					colorValues.addItem(token);
					break;
				case 35:
				{
					// Lowercasing makes the lookup case-insensitive, so "Solid" is looked up as
					// "solid". A keyword found in several tables is added to each of those lists.
					// A token of any kind not listed in this switch has no default branch and is
					// dropped without error.
					String keyword = StringHelper.toLowerInvariant(token.getStringValue());
					if (colorKeywords.get(keyword) != null)
					{
						colorValues.addItem(token);
					}
					if (styleKeywords.get(keyword) != null)
					{
						styleValues.addItem(token);
					}
					if (widthKeywords.get(keyword) != null)
					{
						widthValues.addItem(token);
					}
					break;
				}
			}
		}

		// Each longhand always gets at least one value. For example, if every component matched
		// only the width table, color and style are each written as a single "initial" keyword.
		if (colorValues.isEmpty())
		{
			colorValues.addItem(ComponentValues.ofKeyword(null, "initial"));
		}

		if (styleValues.isEmpty())
		{
			styleValues.addItem(ComponentValues.ofKeyword(null, "initial"));
		}

		if (widthValues.isEmpty())
		{
			widthValues.addItem(ComponentValues.ofKeyword(null, "initial"));
		}

		// All three longhands are written in this order with the same important flag as the
		// shorthand.
		writeList(declarations, "border-left-color", colorValues, important);
		writeList(declarations, "border-left-style", styleValues, important);
		writeList(declarations, "border-left-width", widthValues, important);
	}
}
