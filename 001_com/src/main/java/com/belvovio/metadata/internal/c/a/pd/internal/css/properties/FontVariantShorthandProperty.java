/*
 * Splits the terms of a font-variant declaration across its six longhands and writes one value
 * list to each. Each identifier goes to the first longhand whose keyword map, fetched through the
 * resolver, contains it. "normal" and the CSS-wide unit types go to all six. Every write happens
 * after the loop ends, so a term that throws leaves the style untouched, with no partial set of
 * longhands. The six maps come from other descriptors, so their contents decide which longhand a
 * keyword lands in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.propertybase.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.propertybase.ShorthandValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/// <summary>
/// Implements the font-variant shorthand property.
/// </summary>
public class FontVariantShorthandProperty extends ShorthandValueParser
{
    /// <summary>
    /// Gets the name.
    /// </summary>
    @Override
    public String getName()
    {
        return "font-variant";
    }

    /// <summary>
    /// Gets the property ID.
    /// </summary>
    @Override
    public OperatorCode getPropertyId()
    {
        return OperatorCode.FONT_VARIANT;
    }

    /// <summary>
    /// Gets a value indicating whether this property is inherited.
    /// </summary>
    @Override
    public boolean isInherited()
    {
        return true;
    }

    /// <summary>
    /// Applies the property by distributing its terms over the font-variant longhands.
    /// </summary>
	@Override
	public void applyProperty(CascadeResolver resolver, StyleDeclaration style, CSSTerm value, boolean important){
        // Each of the six descriptors must be a CssKeywordProperty, or the cast throws. The maps
        // are read on every call rather than cached here.
        CssKeywordMap<CSSValue> alternatesKeywords = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_ALTERNATES)).getKeywords();
        CssKeywordMap<CSSValue> capsKeywords = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_CAPS)).getKeywords();
        CssKeywordMap<CSSValue> eastAsianKeywords = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_EAST_ASIAN)).getKeywords();
        CssKeywordMap<CSSValue> ligatureKeywords = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_LIGATURES)).getKeywords();
        CssKeywordMap<CSSValue> numericKeywords = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_NUMERIC)).getKeywords();
        CssKeywordMap<CSSValue> positionKeywords = ((CssKeywordProperty)resolver.getPropertyDescriptor(OperatorCode.FONT_VARIANT_POSITION)).getKeywords();

        // The lists are filled in step and later written, empty or not, to the six longhand names
        // in the same order.
        GenericList<CSSTerm> alternates = new GenericList<CSSTerm>();
        GenericList<CSSTerm> caps = new GenericList<CSSTerm>(), eastAsian = new GenericList<CSSTerm>(), ligatures = new GenericList<CSSTerm>(), numeric = new GenericList<CSSTerm>(), position = new GenericList<CSSTerm>();
        Iterator<CSSTerm> iterator = CssValueParser.toList(value).iterator();
        try
        {
            while (iterator.hasNext())
            {
                CSSTerm term = iterator.next();
                // Only the three unit types in the cases below are accepted. A number, length or
                // any other unit ends the whole declaration through unsupportedUnit.
                switch (term.getUnitType())
                {
                    case 12:
                    case 51:
                        // CSS-wide keywords apply to every longhand
                        alternates.addItem(term);
                        caps.addItem(term);
                        eastAsian.addItem(term);
                        ligatures.addItem(term);
                        numeric.addItem(term);
                        position.addItem(term);
                        break;
                    case 35: // identifier
                        // The maps are tried in a fixed order: alternates, caps, east-asian,
                        // ligatures, numeric, position. A keyword present in two maps lands only
                        // in the earlier one. For "tabular-nums slashed-zero", if neither appears
                        // in an earlier map, both go to numeric and the other five lists stay
                        // empty.
                        String keyword = StringHelper.concatCulture(term.getTextValue());
                        //Normal
                        if ("normal".equals(keyword))
                        {
                            // A fresh identifier is built here instead of reusing the term, and
                            // the same object is added to all six lists. This branch runs before
                            // any map lookup, so "normal" never reaches the numeric or position
                            // map.
                            CSSTerm normal = CssValueParser.createIdentifierFromSource(null, "normal", null);
                            alternates.addItem(normal);
                            caps.addItem(normal);
                            eastAsian.addItem(normal);
                            ligatures.addItem(normal);
                            numeric.addItem(normal);
                            position.addItem(normal);
                        }
                        else if (alternatesKeywords.get(keyword) != null)
                            alternates.addItem(term);
                        else if (capsKeywords.get(keyword) != null)
                            caps.addItem(term);
                        else if (eastAsianKeywords.get(keyword) != null)
                            eastAsian.addItem(term);
                        else if (ligatureKeywords.get(keyword) != null)
                            ligatures.addItem(term);
                        else if (numericKeywords.get(keyword) != null)
                            numeric.addItem(term);
                        else if (positionKeywords.get(keyword) != null)
                            position.addItem(term);
                        else
                            throw invalidValue(keyword);
                        break;
                    default:
                        throw unsupportedUnit(term.getUnitType());
                }
            }
        }
        finally
        {
            // This runs in finally, so the iterator is disposed of even when invalidValue or
            // unsupportedUnit throws partway through.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        // The important flag passes unchanged to every longhand.
        setValueList(style, "font-variant-alternates", alternates, important);
        setValueList(style, "font-variant-caps", caps, important);
        setValueList(style, "font-variant-east-asian", eastAsian, important);
        setValueList(style, "font-variant-ligatures", ligatures, important);
        setValueList(style, "font-variant-numeric", numeric, important);
        setValueList(style, "font-variant-position", position, important);
    }
}
