/*
 * Supplies the background-clip name, id and keyword table to the keyword base class, which reads
 * the table through getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

/**
 * Keyword-only property with three box keywords; border-box is the default, and the value is
 * not inherited.
 */
public class BackgroundClipProperty
        extends CssKeywordProperty {
    /**
     * Built once in the static initializer and returned by reference from getKeywords, so lookups
     * by the base class see exactly these three entries and any other identifier finds no match.
     */
    private static final KeywordMap<CssValue> clipKeywords = new KeywordMap<>();

    static {
        clipKeywords.add("border-box", CssKeywords.BORDER_BOX);
        clipKeywords.add("padding-box", CssKeywords.PADDING_BOX);
        clipKeywords.add("content-box", CssKeywords.CONTENT_BOX);
    }

    @Override
    public String getName() {
        return "background-clip";
    }

    @Override
    public int getId() {
        return 19;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Returns the same constant the "border-box" entry maps to, so an explicit border-box and
        // the default yield the same object.
        return CssKeywords.BORDER_BOX;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return clipKeywords;
    }
}
