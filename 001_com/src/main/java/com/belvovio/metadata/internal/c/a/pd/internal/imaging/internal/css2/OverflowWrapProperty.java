/*
 * Describes overflow-wrap to the ObjectTypeReader base and accepts only the keywords normal and
 * break-word. Unlike the other properties in this group, it reports itself as inherited. Its
 * initial value is the same normal constant that its keyword table stores.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.ObjectTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/**
 * overflow-wrap
 * Initial value: normal
 * Inherited value: yes
 */
public class OverflowWrapProperty extends ObjectTypeReader {

    /**
     * Static and shared across instances, filled once at class load and returned as is by
     * getLookupTable, so any change to it affects every instance.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("normal", CssValues.Colors.normal);
        keywords.put("break-word", CssValues.Colors.breakWord);
    }

    @Override
    public String getName() {
        return "overflow-wrap";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.OverflowWrap;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.Colors.normal;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }
}
