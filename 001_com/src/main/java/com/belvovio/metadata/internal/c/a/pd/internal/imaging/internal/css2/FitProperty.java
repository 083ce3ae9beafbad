/*
 * Keyword-only reader for the "fit" property: its static table accepts fill, hidden, meet and
 * slice, and the value defaults to fill.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class FitProperty extends NamedTypeReader {
    /**
     * Shared static table; getLookupTable hands this same instance to every caller.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.add("fill", CssValues.Colors.fill);
        keywords.add("hidden", CssValues.Colors.hidden);
        keywords.add("meet", CssValues.Colors.MEET);
        keywords.add("slice", CssValues.Colors.SLICE);
    }

    public FitProperty() {
    }

    @Override
    public String getTypeName() {
        return "fit";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Item102;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Returns the shared fill constant rather than a new object, unlike readers that build
        // lists.
        return CssValues.Colors.fill;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }
}
