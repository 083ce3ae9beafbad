/*
 * Declares the inherited speak property, which accepts normal, none and spell-out through the
 * keyword parsing of CssKeywordProperty and defaults to NORMAL.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.html.engine.internal.values.CssValues.CssKeywords;

public class SpeakProperty extends CssKeywordProperty {
    /**
     * Filled once at class load; every caller of getKeywords gets this same map object.
     */
    private static final KeywordMap<CssValue> speakValues =
            new KeywordMap<CssValue>();
    static {
        speakValues.add("normal", CssKeywords.NORMAL);
        speakValues.add("none", CssKeywords.NONE);
        speakValues.add("spell-out", CssKeywords.SPELL_OUT);
    }

    @Override
    public String getName() {
        return "speak";
    }

    @Override
    public int getId() {
        return 230;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NORMAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return speakValues;
    }
}
