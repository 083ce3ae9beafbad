/*
 * Declares baseline-shift with a table of three keywords (baseline, sub and super) and a default
 * of baseline; reading tokens is left to the inherited collection reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class BaselineShiftProperty extends CollectionTypeReader {

    /**
     * Built once at class load; the word super maps to the constant named sup.
     */
    private final static KeywordMap<CssValue> baselineShiftKeywords;

    static {
        baselineShiftKeywords = new KeywordMap<CssValue>();
        baselineShiftKeywords.put("baseline", CssValues.Colors.baseline);
        baselineShiftKeywords.put("sub", CssValues.Colors.sub);
        baselineShiftKeywords.put("super", CssValues.Colors.sup);
    }

    @Override
    public String getTypeName() {
        return "baseline-shift";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.BaselineShift;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The same constant the table maps for baseline, so a missing value and an explicit
        // baseline are the same object.
        return CssValues.Colors.baseline;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return BaselineShiftProperty.baselineShiftKeywords;
    }
}
