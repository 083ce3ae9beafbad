/*
 * Defines the inherited font-variant-ligatures property as a keyword-only property resolved by
 * CssEnumProperty. It accepts ten keywords: normal, none, and four pairs that switch common,
 * discretionary, historical and contextual ligatures on or off. The default is normal, not none.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.external.engine.html.internal.cssnames.CssPropertyName;
import com.belvovio.metadata.internal.external.engine.html.internal.cssproperty.CssEnumProperty;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValue;
import com.belvovio.metadata.internal.external.engine.html.internal.cssvalue.CssValues;
import com.belvovio.metadata.internal.external.engine.html.internal.lookup.KeywordMap;

public class FontVariantLigaturesProperty extends CssEnumProperty {
    /**
     * Built once in the static block and shared by every instance; getKeywords returns this map
     * itself. none is listed only here among the font-variant-* maps, so a none inside the
     * font-variant shorthand is routed to this longhand.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    static {
        keywords.add("normal", CssValues.CssKeywords.NORMAL);
        keywords.add("none", CssValues.CssKeywords.NONE);
        keywords.add("common-ligatures", CssValues.CssKeywords.COMMON_LIGATURES);
        keywords.add("no-common-ligatures", CssValues.CssKeywords.NO_COMMON_LIGATURES);
        keywords.add("discretionary-ligatures", CssValues.CssKeywords.DISCRETIONARY_LIGATURES);
        keywords.add("no-discretionary-ligatures", CssValues.CssKeywords.NO_DISCRETIONARY_LIGATURES);
        keywords.add("historical-ligatures", CssValues.CssKeywords.HISTORICAL_LIGATURES);
        keywords.add("no-historical-ligatures", CssValues.CssKeywords.NO_HISTORICAL_LIGATURES);
        keywords.add("contextual", CssValues.CssKeywords.CONTEXTUAL);
        keywords.add("no-contextual", CssValues.CssKeywords.NO_CONTEXTUAL);
    }

    @Override
    public String getName() {
        return "font-variant-ligatures";
    }

    @Override
    public CssPropertyName getKind() {
        return CssPropertyName.FONT_VARIANT_LIGATURES;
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
