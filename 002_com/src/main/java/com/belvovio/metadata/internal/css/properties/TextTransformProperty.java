/*
 * Declares text-transform as an inherited keyword property with five accepted keywords and NONE as
 * its initial value. Parsing is left to the keyword-property superclass.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.html.runtime.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class TextTransformProperty extends CssKeywordProperty {
    /**
     * Static table filled once at class load. Its "none" entry maps to the same NONE constant that
     * getInitialValue returns.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("capitalize", CssValues.CssKeywords.CAPITALIZE);
        keywords.add("uppercase", CssValues.CssKeywords.UPPERCASE);
        keywords.add("lowercase", CssValues.CssKeywords.LOWERCASE);
        keywords.add("none", CssValues.CssKeywords.NONE);
        keywords.add("full-width", CssValues.CssKeywords.FULL_WIDTH);
    }

    @Override
    public String getName() {
        return "text-transform";
    }

    @Override
    public int getId() {
        return 260;
    }

    @Override
    public boolean isInherited() {
        // Inherited, so an element without its own text-transform takes its parent's value instead
        // of the initial NONE.
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
