/*
 * Describes the single-valued target-new property. Its keywords window, tab and none come from a
 * shared static table, and its default is window. TargetProperty retrieves this reader by
 * CodeType.TargetNew and routes any shorthand keyword found in this table to target-new.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

public class TargetNewProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader {

    /**
     * Filled once by the static initializer; every instance and every getLookupTable caller sees
     * this same map.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> valueMap = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    static {
        valueMap.put("window", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.WINDOW);
        valueMap.put("tab", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.TAB);
        valueMap.put("none", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none);
    }

    @Override
    public java.lang.String getTypeName() {
        return "target-new";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.TargetNew;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * The default is window, not none, even though none is an accepted keyword.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.WINDOW;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> getLookupTable() {
        return valueMap;
    }
}
