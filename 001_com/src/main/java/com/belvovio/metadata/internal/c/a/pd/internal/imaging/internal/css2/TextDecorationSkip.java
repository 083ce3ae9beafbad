/*
 * Declares text-decoration-skip as an array-type keyword property with objects as the default.
 * Parsing and resolving are left to NamedTypeReader, using the six-entry table from
 * getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextDecorationSkip extends NamedTypeReader {
    /**
     * A static table shared by all instances and filled once at class load. box-decoration maps to
     * the constant named boxDecoration.
     */
    private static KeywordMap<CssValue> skipValues = new KeywordMap<CssValue>();

    @Override
    public String getTypeName() {
        return "text-decoration-skip";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextDecorationSkip;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.objects;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return skipValues;
    }

    static {
        skipValues.add("none", CssValues.Colors.none);
        skipValues.add("objects", CssValues.Colors.objects);
        skipValues.add("spaces", CssValues.Colors.spaces);
        skipValues.add("ink", CssValues.Colors.ink);
        skipValues.add("edges", CssValues.Colors.edges);
        skipValues.add("box-decoration", CssValues.Colors.boxDecoration);
    }
}
