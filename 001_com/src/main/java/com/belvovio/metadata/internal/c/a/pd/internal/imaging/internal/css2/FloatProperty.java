/*
 * Enum reader for "float": a single value taken from the keywords none, left and right, defaulting
 * to none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.EnumTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class FloatProperty extends EnumTypeReader {
    /**
     * Static and shared across instances; a word outside these three is not in the table.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.add("none", CssValues.Colors.none);
        keywords.add("left", CssValues.Colors.left);
        keywords.add("right", CssValues.Colors.right);
    }

    public FloatProperty() {
    }

    @Override
    public String getTypeName() {
        return "float";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Item111;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is the same constant that the "none" keyword maps to.
        return CssValues.Colors.none;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }
}
