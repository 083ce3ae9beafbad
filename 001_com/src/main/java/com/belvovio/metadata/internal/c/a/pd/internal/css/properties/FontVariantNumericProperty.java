/*
 * Declares font-variant-numeric as a keyword property: a static map from its nine accepted keyword
 * strings to CSSKeywords values, plus its name, OperatorCode id, inherited flag and initial value.
 * The font-variant shorthand looks up the descriptor registered under FONT_VARIANT_NUMERIC and
 * tests its own terms against that descriptor's keyword map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.propertybase.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

/**
 * Implements the font-variant-numeric property.
 */
public class FontVariantNumericProperty extends CssKeywordProperty
{
    /**
     * One map is shared by every instance and is filled once by the static block at class load.
     * getKeywords returns this same object, so anything added through that reference changes what
     * every instance accepts.
     */
    private static CssKeywordMap<CSSValue> keywordValues = new CssKeywordMap<CSSValue>(CSSValue.class);

    /**
     * Fills the keyword map.
     */
    static
    {
        // The shorthand handles "normal" before any map lookup, so it never consults this entry.
        keywordValues.add("normal", CSSKeywords.NORMAL);
        keywordValues.add("lining-nums", CSSKeywords.LINING_NUMS);
        keywordValues.add("oldstyle-nums", CSSKeywords.OLDSTYLE_NUMS);
        keywordValues.add("proportional-nums", CSSKeywords.PROPORTIONAL_NUMS);
        keywordValues.add("tabular-nums", CSSKeywords.TABULAR_NUMS);
        keywordValues.add("diagonal-fractions", CSSKeywords.DIAGONAL_FRACTIONS);
        keywordValues.add("stacked-fractions", CSSKeywords.STACKED_FRACTIONS);
        keywordValues.add("ordinal", CSSKeywords.ORDINAL);
        keywordValues.add("slashed-zero", CSSKeywords.SLASHED_ZERO);
    }

    /**
     * Gets the name.
     */
    @Override
    public String getName()
    {
        return "font-variant-numeric";
    }

    /**
     * Gets the property ID.
     */
    @Override
    public OperatorCode getPropertyId()
    {
        return OperatorCode.FONT_VARIANT_NUMERIC;
    }

    /**
     * Gets a value indicating whether this property is inherited.
     */
    @Override
    public boolean isInherited()
    {
        return true;
    }

    /**
     * Gets the initial value.
     */
    @Override
    public CSSValue getInitialValue()
    {
        // NORMAL is also a value in the map above, so the initial value is one the keywords can
        // produce.
        return CSSKeywords.NORMAL;
    }

    /**
     * Gets the keyword map.
     */
    @Override
    public CssKeywordMap<CSSValue> getKeywords()
    {
        return keywordValues;
    }
}
