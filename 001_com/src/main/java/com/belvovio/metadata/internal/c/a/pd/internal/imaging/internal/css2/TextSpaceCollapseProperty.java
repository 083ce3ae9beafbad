/*
 * Maps the text-space-collapse keywords collapse, preserve and preserve-breaks to shared CssValue
 * constants. It does this through a static table that NamedTypeReader reaches via getLookupTable,
 * with collapse as the default value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

public class TextSpaceCollapseProperty extends NamedTypeReader {
    /**
     * Static and filled once at class load, so all instances share these three entries. Keys are
     * stored in lowercase, and any case folding is left to whoever looks them up.
     */
    private static KeywordMap<CssValue> keywords
        = new KeywordMap<CssValue>();

    static {
        keywords.put("collapse", CssValues.Colors.collapse);
        keywords.put("preserve", CssValues.Colors.preserve);
        keywords.put("preserve-breaks", CssValues.Colors.preserveBreaks);
    }

    @Override
    public String getTypeName() {
        return "text-space-collapse";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextSpaceCollapse;
    }

    @Override
    public boolean isArrayType() {
        // Reports true here, unlike the single-valued top property.
        return true;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.collapse;
    }
}
