/*
 * Defines font-variant-ligatures as an inherited keyword property starting at NORMAL. Its static
 * map registers ten keywords: normal, none, and four on/off pairs for common, discretionary and
 * historical ligatures and for contextual. Each name is tied to its own CssKeywords constant.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class FontVariantLigaturesProperty extends CssKeywordProperty {
    /**
     * The map is static and shared by all instances, and getKeywordMap returns this same object.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "font-variant-ligatures";
    }

    @Override
    public int getId() {
        return 123;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        // normal is both the initial value and an accepted keyword. Each no- form maps to a
        // separate constant of its own, not to a negated form of its partner.
        keywords.add("normal", CssKeywords.NORMAL);
        keywords.add("none", CssKeywords.NONE);
        keywords.add("common-ligatures", CssKeywords.COMMON_LIGATURES);
        keywords.add("no-common-ligatures", CssKeywords.NO_COMMON_LIGATURES);
        keywords.add("discretionary-ligatures", CssKeywords.DISCRETIONARY_LIGATURES);
        keywords.add("no-discretionary-ligatures", CssKeywords.NO_DISCRETIONARY_LIGATURES);
        keywords.add("historical-ligatures", CssKeywords.HISTORICAL_LIGATURES);
        keywords.add("no-historical-ligatures", CssKeywords.NO_HISTORICAL_LIGATURES);
        keywords.add("contextual", CssKeywords.CONTEXTUAL);
        keywords.add("no-contextual", CssKeywords.NO_CONTEXTUAL);
    }
}
