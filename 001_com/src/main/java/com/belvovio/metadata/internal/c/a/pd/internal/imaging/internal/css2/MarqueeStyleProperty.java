/*
 * Describes the single-valued marquee-style property. Its keywords scroll, slide and alternate
 * come from a shared static table exposed by getLookupTable, and its default is scroll.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

public class MarqueeStyleProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader {

    /**
     * Filled once by the static initializer and shared by every instance. getLookupTable returns
     * this same map rather than a copy.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> valueMap = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    static {
        valueMap.put("scroll", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.scroll);
        valueMap.put("slide", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.SLIDE);
        valueMap.put("alternate", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.ALTERNATE);
    }

    @Override
    public java.lang.String getTypeName() {
        return "marquee-style";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.MarqueeStyle;
    }

    /**
     * False: the property holds one keyword, not a list.
     */
    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * The default, scroll, is the same constant the table maps the keyword scroll to.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.scroll;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> getLookupTable() {
        return valueMap;
    }
}
