/*
 * Describes background-repeat as a keyword-only property. It accepts repeat, repeat-x, repeat-y
 * and no-repeat, and starts at REPEAT.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssEnumProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;

public class BackgroundRepeatProperty extends CssEnumProperty {
    /**
     * Shared static map filled once by the later static block. BackgroundShorthandProperty
     * consults it last, so a word held by both this map and an earlier-checked longhand's map is
     * routed to that other longhand instead.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    @Override
    public String getName() {
        return "background-repeat";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.BACKGROUND_REPEAT;
    }

    @Override
    public boolean isCss3Property() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.REPEAT;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    static {
        keywords.put("repeat", CssValues.CssKeywords.REPEAT);
        keywords.put("repeat-x", CssValues.CssKeywords.REPEAT_X);
        keywords.put("repeat-y", CssValues.CssKeywords.REPEAT_Y);
        keywords.put("no-repeat", CssValues.CssKeywords.NO_REPEAT);
    }
}
