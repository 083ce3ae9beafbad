/*
 * Describes the single-valued target-position property. Its keywords above, behind, front and back
 * come from a shared static table, and its default is above. TargetProperty fetches this reader by
 * CodeType.TargetPosition and sends shorthand keywords found in this table to target-position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

public class TargetPositionProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader {

    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> valueMap = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    static {
        valueMap.put("above", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.above);
        // behind maps to the same constant the azimuth table uses, so one keyword object serves
        // both properties.
        valueMap.put("behind", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.behind);
        valueMap.put("front", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.FRONT);
        valueMap.put("back", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.BACK);
    }

    @Override
    public java.lang.String getTypeName() {
        return "target-position";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.TargetPosition;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    /**
     * The default is the above constant, the first keyword registered.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.above;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> getLookupTable() {
        return valueMap;
    }
}
