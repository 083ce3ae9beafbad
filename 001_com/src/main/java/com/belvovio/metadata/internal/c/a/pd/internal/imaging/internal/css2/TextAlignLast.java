/*
 * Declares text-align-last as an array-type keyword property with auto as the default. Parsing and
 * resolving are left wholly to NamedTypeReader, which reads the words from the table that
 * getLookupTable returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextAlignLast extends NamedTypeReader {
    /**
     * The table is static, so every instance shares it. It is populated once, when the class
     * loads, by the static block below.
     */
    private static KeywordMap<CssValue> alignLastValues = new KeywordMap<CssValue>();

    @Override
    public String getTypeName() {
        return "text-align-last";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextAlignLast;
    }

    @Override
    public boolean isArrayType() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return alignLastValues;
    }

    static {
        alignLastValues.add("auto", CssValues.Colors.auto);
        alignLastValues.add("start", CssValues.Colors.start);
        // The end keyword maps to the constant named END, while the other six map to lower-case
        // constants. The mapping is looked up by the parent reader, not checked here.
        alignLastValues.add("end", CssValues.Colors.END);
        alignLastValues.add("left", CssValues.Colors.left);
        alignLastValues.add("right", CssValues.Colors.right);
        alignLastValues.add("center", CssValues.Colors.center);
        alignLastValues.add("justify", CssValues.Colors.justify);
    }
}
