/*
 * Maps the text-transform keywords capitalize, uppercase, lowercase, none and full-width to shared
 * CssValue constants. It does this through a static table exposed to NamedTypeReader via
 * getLookupTable, with none as the default value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextTransformProperty extends NamedTypeReader {
    /**
     * Static and shared by all instances. The none entry maps to the same constant that
     * getDefaultValue returns, so an explicit none and the default resolve to one value.
     */
    private static KeywordMap<CssValue> keywords
        = new KeywordMap<CssValue>();

    static {
        keywords.put("capitalize", CssValues.Colors.capitalize);
        keywords.put("uppercase", CssValues.Colors.uppercase);
        keywords.put("lowercase", CssValues.Colors.lowercase);
        keywords.put("none", CssValues.Colors.none);
        keywords.put("full-width", CssValues.Colors.fullWidth);
    }

    @Override
    public String getTypeName() {
        return "text-transform";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextTransform;
    }

    @Override
    public boolean isArrayType() {
        // Reports true, marking this property as array-typed to the base reader.
        return true;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.none;
    }
}
