/*
 * Declares break-inside as a plain keyword property with a fixed name and id, no inheritance, AUTO
 * as the initial value, and a table of the thirteen keywords it accepts. Parsing is not overridden
 * here; getKeywords hands out the table below.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BreakInsideProperty extends CssKeywordProperty {
    /**
     * Static and shared by all instances; the static block fills it once, so each spelling maps to
     * one shared CssKeywords constant.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("auto", CssValues.CssKeywords.AUTO);
        keywords.add("avoid", CssValues.CssKeywords.AVOID);
        keywords.add("always", CssValues.CssKeywords.ALWAYS);
        keywords.add("page", CssValues.CssKeywords.PAGE);
        keywords.add("left", CssValues.CssKeywords.LEFT);
        keywords.add("right", CssValues.CssKeywords.RIGHT);
        keywords.add("recto", CssValues.CssKeywords.RECTO);
        keywords.add("verso", CssValues.CssKeywords.VERSO);
        keywords.add("column", CssValues.CssKeywords.COLUMN);
        keywords.add("region", CssValues.CssKeywords.REGION);
        keywords.add("avoid-page", CssValues.CssKeywords.AVOID_PAGE);
        keywords.add("avoid-column", CssValues.CssKeywords.AVOID_COLUMN);
        keywords.add("avoid-region", CssValues.CssKeywords.AVOID_REGION);
    }

    @Override
    public String getName() {
        return "break-inside";
    }

    @Override
    public int getId() {
        return 293;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // Returns the same AUTO constant that the "auto" entry is stored under, so the initial
        // value and that keyword's table value are one object.
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
