/*
 * Describes the marquee-play-count property as a collection-type reader. Its keyword table holds
 * only infinite, and the one scalar is reported as its default.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class MarqueePlayCountProperty extends CollectionTypeReader {
    /**
     * The map is static, so it is filled once when the class loads and shared by every instance.
     * getLookupTable returns this same map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("infinite", CssValues.Colors.infinite);
    }

    @Override
    public String getTypeName() {
        return "marquee-play-count";
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.MarqueePlayCount;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * The default is the one scalar, not infinite, even though infinite is the only keyword in the
     * table.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.scalarOne;
    }
}
