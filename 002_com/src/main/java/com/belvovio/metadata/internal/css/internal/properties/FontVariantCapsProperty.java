/*
 * Defines font-variant-caps as a property with seven fixed keywords and no parse override of its
 * own.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.markup.html.engine.internal.base.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.markup.html.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.markup.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values.CssConstants.CssKeywordValues;
import com.belvovio.metadata.internal.markup.html.engine.internal.propertyids.CssPropertyCode;

public class FontVariantCapsProperty extends CssInheritedPropertyBase
{
    /**
     * This static table is shared by every instance and returned by getKeywords. The font
     * shorthand reads it through the environment as one of its six variant tables, so a keyword
     * listed here goes to the variant bucket there. The exception is "normal", which the
     * still-empty style slot takes first.
     */
    private static ColorMap<CssValue> keywords;

    static {
        keywords = new ColorMap ();
        keywords.add ("normal", CssKeywordValues.KwNormal);
        keywords.add ("small-caps", CssKeywordValues.KwSmallCaps);
        keywords.add ("all-small-caps", CssKeywordValues.KwAllSmallCaps);
        keywords.add ("petite-caps", CssKeywordValues.KwPetiteCaps);
        keywords.add ("all-petite-caps", CssKeywordValues.KwAllPetiteCaps);
        keywords.add ("unicase", CssKeywordValues.KwUnicase);
        keywords.add ("titling-caps", CssKeywordValues.KwTitlingCaps);
    }

    @Override
    public String getName ()
    {
        return "font-variant-caps";
    }

    @Override
    public CssPropertyCode getPropertyId ()
    {
        return CssPropertyCode.FONT_VARIANT_CAPS;
    }

    @Override
    public ColorMap<CssValue> getKeywords ()
    {
        return keywords;
    }
}
