/*
 * Declares text-combine-upright as an array-type property read by CollectionTypeReader. It accepts
 * two keywords, none and all, and defaults to none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextCombineUpright extends CollectionTypeReader {
    /**
     * A static table filled once at class load. getLookupTable returns this same instance to the
     * base reader, so every reader of this property shares it.
     */
    private static KeywordMap<CssValue> combineValues = new KeywordMap<CssValue>();

    @Override
    public String getTypeName() {
        return "text-combine-upright";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextCombineUpright;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.none;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return combineValues;
    }

    static {
        combineValues.add("none", CssValues.Colors.none);
        combineValues.add("all", CssValues.Colors.all);
    }
}
