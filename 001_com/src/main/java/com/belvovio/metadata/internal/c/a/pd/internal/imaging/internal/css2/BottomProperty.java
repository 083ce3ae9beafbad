/*
 * Declares the bottom property, whose only keyword is auto, which is also its default; all reading
 * is inherited from the collection reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class BottomProperty extends CollectionTypeReader {

    /**
     * Filled once at class load with a single entry and returned by getLookupTable.
     */
    private static KeywordMap<CssValue> bottomKeywords;

    static {
        bottomKeywords = new KeywordMap<CssValue>();
        bottomKeywords.put("auto", CssValues.Colors.auto);
    }

    @Override
    public String getTypeName() {
        return "bottom";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Bottom;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The same auto constant the table maps, so identity checks against it match both the
        // default and an explicit auto.
        return CssValues.Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return BottomProperty.bottomKeywords;
    }
}
