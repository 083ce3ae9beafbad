/*
 * Expands the font-variant shorthand into its six longhands. writeProperty borrows each longhand's
 * keyword map from the resolver and sorts the shorthand's tokens into one list per longhand. Only
 * after every token has been accepted does it write all six lists to the declaration list, in a
 * fixed order. normal or initial sets every longhand to normal. An unknown keyword or token type
 * throws before anything is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resolving.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.collections.ObjectList;

/**
 * Unlike the longhand classes, this one extends PropertyWriterBase and keeps no keyword map of its
 * own.
 */
public class FontVariantProperty extends PropertyWriterBase
{
	@Override
	public String getTypeName()
	{
		return "font-variant";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.FontVariant;
	}

	@Override
	public boolean isArrayType()
	{
		return true;
	}

	@Override
	public void writeProperty(StyleResolver resolver, CssDeclarationList parent, CssToken value, boolean multiValue)
	{
		// Each reader the resolver returns for these six codes must be a NamedTypeReader, or the
		// cast throws ClassCastException.
		KeywordMap<CssValue> alternates = ((NamedTypeReader) resolver.getValueByNode(CodeType.FontVariantAlternates)).getLookupTable();
		KeywordMap<CssValue> caps = ((NamedTypeReader) resolver.getValueByNode(CodeType.FontVariantCaps)).getLookupTable();
		KeywordMap<CssValue> eastAsian = ((NamedTypeReader) resolver.getValueByNode(CodeType.FontVariantEastAsian)).getLookupTable();
		KeywordMap<CssValue> ligatures = ((NamedTypeReader) resolver.getValueByNode(CodeType.FontVariantLigatures)).getLookupTable();
		KeywordMap<CssValue> numeric = ((NamedTypeReader) resolver.getValueByNode(CodeType.FontVariantNumeric)).getLookupTable();
		KeywordMap<CssValue> position = ((NamedTypeReader) resolver.getValueByNode(CodeType.FontVariantPosition)).getLookupTable();

		// one token list per font-variant-* longhand
		ObjectList<CssToken> alternatesList = new ObjectList<CssToken>();
		ObjectList<CssToken> capsList = new ObjectList<CssToken>();
		ObjectList<CssToken> eastAsianList = new ObjectList<CssToken>();
		ObjectList<CssToken> ligaturesList = new ObjectList<CssToken>();
		ObjectList<CssToken> numericList = new ObjectList<CssToken>();
		ObjectList<CssToken> positionList = new ObjectList<CssToken>();

		for (CssToken cssToken : ComponentValues.detachSiblings(value)) {
			switch (cssToken.getType())
			{
			// Tokens of type 12 are not classified by keyword; the same token is appended to all
			// six lists.
			case 12:
				alternatesList.addItem(cssToken);
				capsList.addItem(cssToken);
				eastAsianList.addItem(cssToken);
				ligaturesList.addItem(cssToken);
				numericList.addItem(cssToken);
				positionList.addItem(cssToken);
				continue;
			case 35:
				String keyword = StringHelper.toLowerInvariant(cssToken.getStringValue());
				// normal and initial are tested before the maps because normal is a key in every
				// longhand map. One normal text token is created for each occurrence and shared by
				// all six lists.
				if ("normal".equals(keyword) || "initial".equals(keyword)) {
					CssToken normal = ComponentValues.createText(null, "normal");
					alternatesList.addItem(normal);
					capsList.addItem(normal);
					eastAsianList.addItem(normal);
					ligaturesList.addItem(normal);
					numericList.addItem(normal);
					positionList.addItem(normal);
				} else if (alternates.get (keyword) != null) {
					alternatesList.addItem(cssToken);
				} else if (caps.get (keyword) != null) {
					capsList.addItem(cssToken);
				} else if (eastAsian.get (keyword) != null) {
					eastAsianList.addItem(cssToken);
				} else if (ligatures.get (keyword) != null) {
					ligaturesList.addItem(cssToken);
				} else if (numeric.get (keyword) != null) {
					numericList.addItem(cssToken);
				} else if (position.get (keyword) != null) {
					positionList.addItem(cssToken);
				} else {
					// Throwing here leaves every longhand unwritten, because writing happens only
					// after the loop.
					throw invalidKeyword(keyword);
				}
				continue;
			default:
				throw unsupportedType(cssToken.getType());
			}
		}
		
		// All six longhands are written on every call, including any whose list stayed empty.
		writeList(parent, "font-variant-alternates", alternatesList, multiValue);
		writeList(parent, "font-variant-caps", capsList, multiValue);
		writeList(parent, "font-variant-east-asian", eastAsianList, multiValue);
		writeList(parent, "font-variant-ligatures", ligaturesList, multiValue);
		writeList(parent, "font-variant-numeric", numericList, multiValue);
		writeList(parent, "font-variant-position", positionList, multiValue);
	}
}
