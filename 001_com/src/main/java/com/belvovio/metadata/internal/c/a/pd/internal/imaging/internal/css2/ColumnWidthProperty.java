/*
 * Reader for column-width whose keyword table holds only auto, which is also its default. Apart
 * from the table and the default, all behaviour comes from CollectionTypeReader, and
 * ColumnsProperty writes the first component of the columns shorthand under this property's name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.StandardValues.Colors;

public class ColumnWidthProperty extends CollectionTypeReader {
    /**
     * One table shared by every instance; auto is the only keyword this reader itself maps.
     */
    private static KeywordMap<CssValue> valueMap;

    static {
        KeywordMap<CssValue> keywordMap = new KeywordMap<>();
        valueMap = keywordMap;
        keywordMap.put("auto", Colors.auto);
    }

    @Override
    public String getTypeName() {
        return "column-width";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.ColumnWidth;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Auto applies when no width is given.
        return Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return valueMap;
    }
}
