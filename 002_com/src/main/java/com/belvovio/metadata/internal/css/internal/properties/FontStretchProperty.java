/*
 * Defines font-stretch as a property with nine fixed keywords and no parse step of its own, so
 * parsing is left to its base class.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values.CssConstants;
import com.belvovio.metadata.internal.markup.html.engine.internal.propertyids.CssPropertyCode;

public class FontStretchProperty extends CssInheritedPropertyBase
{
    /**
     * The table is static and filled once. The font shorthand reads this same table through the
     * environment and puts any keyword found here into its stretch bucket, unless a table earlier
     * in its order has already claimed the word.
     */
    private static ColorMap<CssValue> keywords;

    static {
        keywords = new ColorMap ();
        keywords.add ("ultra-condensed", CssConstants.CssKeywordValues.KwUltraCondensed);
        keywords.add ("extra-condensed", CssConstants.CssKeywordValues.KwExtraCondensed);
        keywords.add ("condensed", CssConstants.CssKeywordValues.KwCondensed);
        keywords.add ("semi-condensed", CssConstants.CssKeywordValues.KwSemiCondensed);
        // "normal" is also a font-style and a variant-alternates keyword, and the shorthand checks
        // those tables first, so inside the shorthand this entry never matches.
        keywords.add ("normal", CssConstants.CssKeywordValues.KwNormal);
        keywords.add ("semi-expanded", CssConstants.CssKeywordValues.KwSemiExpanded);
        keywords.add ("expanded", CssConstants.CssKeywordValues.KwExpanded);
        keywords.add ("extra-expanded", CssConstants.CssKeywordValues.KwExtraExpanded);
        keywords.add ("ultra-expanded", CssConstants.CssKeywordValues.KwUltraExpanded);
    }

    @Override
    public String getName ()
    {
        return "font-stretch";
    }

    @Override
    public CssPropertyCode getPropertyId ()
    {
        return CssPropertyCode.FONT_STRETCH;
    }

    @Override
    public ColorMap<CssValue> getKeywords ()
    {
        return keywords;
    }
}
