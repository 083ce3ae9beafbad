/*
 * Describes the top property to CollectionTypeReader. Its lookup table holds the single keyword
 * auto, which is also the default value, and isArrayType reports false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TopProperty extends CollectionTypeReader {
    /**
     * Static with one entry, filled at class load and shared by all instances. Adding a keyword
     * here changes every TopProperty at once.
     */
    private static KeywordMap<CssValue> keywords
        = new KeywordMap<CssValue>();

    static {
        keywords.put("auto", CssValues.Colors.auto);
    }

    @Override
    public String getTypeName() {
        return "top";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Top;
    }

    @Override
    public boolean isArrayType() {
        // False, unlike the text properties in this package, so top is treated as a single value.
        return false;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.auto;
    }

}
