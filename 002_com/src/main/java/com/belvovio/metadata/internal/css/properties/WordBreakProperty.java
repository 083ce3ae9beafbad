/*
 * Declares word-break as an inherited keyword property with the keywords normal, keep-all and
 * break-all, starting at normal. Parsing and resolution come unchanged from CssKeywordProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class WordBreakProperty extends CssKeywordProperty {
    /**
     * One map for all instances, filled by the static block and returned by getKeywords.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "word-break";
    }

    @Override
    public int getPropertyId() {
        return 286;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        // The hyphenated names are stored exactly as written and map to the KEEP_ALL and BREAK_ALL
        // constants.
        keywords.put("normal", CssValues.CssKeywords.NORMAL);
        keywords.put("keep-all", CssValues.CssKeywords.KEEP_ALL);
        keywords.put("break-all", CssValues.CssKeywords.BREAK_ALL);
    }
}
