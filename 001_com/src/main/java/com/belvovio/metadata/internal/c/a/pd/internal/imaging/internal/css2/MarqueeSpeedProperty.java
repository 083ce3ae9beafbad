/*
 * Describes the marquee-speed property as a named-type reader. Its keyword table holds slow,
 * normal and fast, and normal is reported as the default value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class MarqueeSpeedProperty extends NamedTypeReader {
    /**
     * The map is static, so it is filled once when the class loads and shared by every instance.
     * getLookupTable returns this same map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        // Each of the three keywords maps to the CssValues constant of the same name.
        keywords.put("slow", CssValues.Colors.slow);
        keywords.put("normal", CssValues.Colors.normal);
        keywords.put("fast", CssValues.Colors.fast);
    }

    @Override
    public String getTypeName() {
        return "marquee-speed";
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return CodeType.MarqueeSpeed;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * The default is the same constant that the normal keyword maps to, so writing normal and
     * leaving the property unset yield the same value.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.normal;
    }
}
