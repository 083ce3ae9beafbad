/*
 * Reads max-height values by delegating parsing to the inherited reader and then rejecting
 * negative lengths with an exception. The only keyword in its table is none, which is also the
 * default. The property holds one value rather than a list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

public class MaxHeightProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader {

    /**
     * Static table shared by all instances; getLookupTable returns this same map.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> valueMap = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    static {
        valueMap.put("none", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none);
    }

    @Override
    public java.lang.String getTypeName() {
        return "max-height";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.MaxHeight;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> getLookupTable() {
        return valueMap;
    }

    /**
     * Values that are not primitives, or are primitives of neither length class, pass through with
     * no sign check, so none is returned exactly as read.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue readValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken token, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver resolver) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue value = super.readValue(token, resolver);
        // A null from tryCast skips the check below, and the parsed value is returned unchanged.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue cssValue = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.tryCast(value, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue.class);
        // a negative maximum height is rejected
        if (cssValue != null && (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(cssValue, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength.class)
                || com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(cssValue, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength.class))
                && cssValue.getFloatValue(cssValue.getUnitType()) < 0)
            throw com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions.createException(cssValue.getText());
        // Zero passes, because only values strictly below 0 throw. A length of -5 is read in its
        // own unit type with no conversion, so it compares as -5 and is rejected.
        return value;
    }
}
