/*
 * Reads values for the font-variant-alternates longhand. Plain keywords are resolved through the
 * static keyword map by the inherited NamedTypeReader logic. A stylistic(...) or styleset(...)
 * function token is handled here instead and becomes a CssFunction that holds its argument as an
 * identifier. getLookupTable returns the same map, and the font-variant shorthand uses it to route
 * keywords. Adding an entry here therefore also changes how the shorthand splits its input.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resolving.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.propertyreaders.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssIdent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookups.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

public class FontVariantAlternatesProperty extends NamedTypeReader
{
	/**
	 * Filled once by the static block when the class loads, and shared by every instance. The bare
	 * keywords stylistic and styleset are also stored here, apart from their function forms.
	 */
	private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	/**
	 * Only these two function names get special handling in readValue. Any other function token
	 * falls through to the inherited reader.
	 */
	private static final KeywordTable alternateSets = new KeywordTable ("stylistic", "styleset");

	@Override
	public String getTypeName()
	{
		return "font-variant-alternates";
	}

	@Override
	public CodeType getValueKind()
	{
		return CodeType.FontVariantAlternates;
	}

	@Override
	public boolean isArrayType()
	{
		return true;
	}

	@Override
	public CssValue getDefaultValue()
	{
		return CssValues.Colors.normal;
	}

	@Override
	public KeywordMap<CssValue> getLookupTable()
	{
		return keywords;
	}

	@Override
	public CssValue readValue(CssToken parent, StyleResolver resolver)
	{
		// function tokens such as stylistic(...) or styleset(...)
		if (parent.getType() == 41) {
			// Lowercasing first makes the name match regardless of case: a token whose text is
			// Styleset( ends up as styleset after the trim below.
			String function = StringHelper.toLowerInvariant(parent.getText ());
			// drop the last character of the function token text
			function = StringHelper.substring(function, 0, function.length () - 1);
			if (alternateSets.indexOf (function) != -1) {
				CssToken argument = parent.getArgument();
				// A matching function with no argument is rejected through invalidValue, so no
				// function value is built without an argument.
				if (argument == null)
					throw invalidValue(function);

				return new CssFunction(function, CssIdent.ofString(argument.getStringValue()));
			}
		}

		return super.readValue(parent, resolver);
	}

	static {
		keywords.put("normal", CssValues.Colors.normal);
		keywords.put("stylistic", CssValues.Colors.stylistic);
		keywords.put("historical-forms", CssValues.Colors.historicalForms);
		keywords.put("styleset", CssValues.Colors.styleset);
		keywords.put("character-variant", CssValues.Colors.characterVariant);
		keywords.put("swash", CssValues.Colors.swash);
		keywords.put("ornaments", CssValues.Colors.ornaments);
		keywords.put("annotation", CssValues.Colors.annotation);
	}
}
