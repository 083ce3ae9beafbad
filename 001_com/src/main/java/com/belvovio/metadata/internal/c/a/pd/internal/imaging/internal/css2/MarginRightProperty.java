/*
 * Describes the margin-right longhand as a collection-type reader: its name and value code, a
 * keyword table holding only auto, and the zero scalar as its default value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class MarginRightProperty extends CollectionTypeReader {
    /**
     * The map is static, so it is filled once when the class loads and shared by every instance.
     * getLookupTable returns this same map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("auto", CssValues.Colors.auto);
    }

    @Override
    public String getTypeName() {
        return "margin-right";
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.MarginRight;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * The default is the zero scalar, not auto, even though auto is the only keyword in the table.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.scalarZero;
    }
}
