/*
 * Maps the pitch keywords x-low, low, medium, high and x-high to shared CssValue constants,
 * through a static KeywordMap that TableLookupReader reaches via getLookupTable. The default value
 * is medium, and isArrayType reports true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.TableLookupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class PitchProperty extends TableLookupReader {
    /**
     * The table is static and filled once at class load, so every PitchProperty instance sees the
     * same five entries, and a change to it affects them all.
     */
    private static KeywordMap<CssValue> keywords
        = new KeywordMap<CssValue>();

    static {
        keywords.put("x-low", CssValues.Colors.xLow);
        keywords.put("low", CssValues.Colors.low);
        keywords.put("medium", CssValues.Colors.medium);
        keywords.put("high", CssValues.Colors.high);
        keywords.put("x-high", CssValues.Colors.xHigh);
    }

    @Override
    public String getTypeName() {
        return "pitch";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Pitch;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.medium;
    }
}
