/*
 * Maps the text-underline-position keywords auto, alphabetic, below, left and right to shared
 * CssValue constants. It does this through a static table exposed to NamedTypeReader via
 * getLookupTable, with auto as the default value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextUnderlinePositionProperty extends NamedTypeReader {
    /**
     * Filled once at class load and shared by every instance. The auto entry maps to the same
     * constant that getDefaultValue returns, so an explicit auto and the default give one value.
     */
    private static KeywordMap<CssValue> keywords
        = new KeywordMap<CssValue>();

    static {
        keywords.put("auto", CssValues.Colors.auto);
        keywords.put("alphabetic", CssValues.Colors.alphabetic);
        keywords.put("below", CssValues.Colors.below);
        keywords.put("left", CssValues.Colors.left);
        keywords.put("right", CssValues.Colors.right);
    }

    @Override
    public String getTypeName() {
        return "text-underline-position";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextUnderlinePosition;
    }

    @Override
    public boolean isArrayType() {
        // Reports true, so the property is treated as array-typed even though each table entry is
        // a single keyword.
        return true;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.auto;
    }
}
