/*
 * Defines the inherited font-variant-numeric property as a keyword-only property resolved by
 * CssEnumProperty. It has nine accepted keywords covering figure style, figure width, fraction
 * style, ordinal and slashed-zero. The default is normal.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValues;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;

public class FontVariantNumericProperty extends CssEnumProperty {
    /**
     * Built once in the static block and shared by every instance; getKeywords returns this same
     * map rather than a copy, so it holds exactly these nine entries.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    static {
        keywords.add("normal", CssValues.CssKeywords.NORMAL);
        keywords.add("lining-nums", CssValues.CssKeywords.LINING_NUMS);
        keywords.add("oldstyle-nums", CssValues.CssKeywords.OLDSTYLE_NUMS);
        keywords.add("proportional-nums", CssValues.CssKeywords.PROPORTIONAL_NUMS);
        keywords.add("tabular-nums", CssValues.CssKeywords.TABULAR_NUMS);
        keywords.add("diagonal-fractions", CssValues.CssKeywords.DIAGONAL_FRACTIONS);
        keywords.add("stacked-fractions", CssValues.CssKeywords.STACKED_FRACTIONS);
        keywords.add("ordinal", CssValues.CssKeywords.ORDINAL);
        keywords.add("slashed-zero", CssValues.CssKeywords.SLASHED_ZERO);
    }

    @Override
    public String getName() {
        return "font-variant-numeric";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_VARIANT_NUMERIC;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
