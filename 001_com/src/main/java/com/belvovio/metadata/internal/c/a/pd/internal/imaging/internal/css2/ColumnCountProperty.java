/*
 * Parses column-count through the CollectionTypeReader base, with a keyword table that holds only
 * auto. getLookupTable gives the base that static table, and the initial value is auto.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;

public class ColumnCountProperty extends CollectionTypeReader
{
    // fields
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    // static constructor
    static
    {
        // auto is the only keyword in the table. Any other accepted value has to come from the
        // base reader's own handling, not from this map.
        keywordValues.put("auto", CssValues.Colors.auto);
    }

    // properties
    @Override
    public String getTypeName()
    {
        return "column-count";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.ColumnCount;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    /**
     * @return the initial value of the property
     */
    @Override
    public CssValue getDefaultValue()
    {
        // This is the same instance the table stores for auto.
        return CssValues.Colors.auto;
    }
    // methods

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywordValues;
    }
}
