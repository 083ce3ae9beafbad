/*
 * Defines letter-spacing, id 151, as an inherited composite-keyword property that knows only the
 * keyword "normal", which is also its initial value. The map is shared static state, and
 * getKeywords returns it unchanged.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class LetterSpacingProperty extends CompositeKeywordProperty {
    /**
     * Filled once when the class loads and afterwards only read through getKeywords.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("normal", CssKeywords.NORMAL);
    }

    @Override
    public String getPropertyName() {
        return "letter-spacing";
    }

    @Override
    public int getPropertyId() {
        return 151;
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
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

}
