/*
 * Describes the marquee-direction property as a named-type reader. It has a two-entry keyword
 * table, forward and reverse, and it reports forward as the default value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class MarqueeDirectionProperty extends NamedTypeReader {
    /**
     * The map is static, so it is filled once when the class loads and shared by every instance.
     * getLookupTable returns this same map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        // Each keyword maps to the CssValues constant of the same name.
        keywords.put("forward", CssValues.Colors.forward);
        keywords.put("reverse", CssValues.Colors.reverse);
    }

    @Override
    public String getTypeName() {
        return "marquee-direction";
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.MarqueeDirection;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * The default is the same constant that the forward keyword maps to, so leaving the property
     * unset and writing forward give the same value.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.forward;
    }
}
