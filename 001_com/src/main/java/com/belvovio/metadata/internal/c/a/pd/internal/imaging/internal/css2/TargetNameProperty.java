/*
 * Describes the target-name property: a table of five keywords, an array-valued flag and a default
 * of current. TargetProperty fetches this reader from the resolver by the CodeType.TargetName
 * kind. It uses the table to decide which shorthand keywords belong to target-name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

public class TargetNameProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ObjectTypeReader {

    /**
     * Shared static table filled once at class load. The keyword new maps to the newTarget
     * constant, and getLookupTable hands out this same instance.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> valueMap = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    static {
        valueMap.put("current", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.current);
        valueMap.put("root", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.root);
        valueMap.put("parent", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.parent);
        valueMap.put("new", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.newTarget);
        valueMap.put("modal", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.modal);
    }

    @Override
    public java.lang.String getTypeName() {
        return "target-name";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.TargetName;
    }

    /**
     * Reported as array-typed, unlike the target-new and target-position readers.
     */
    @Override
    public boolean isArrayType() {
        return true;
    }

    /**
     * With no declaration, the default is the same constant that the keyword current maps to.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.current;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> getLookupTable() {
        return valueMap;
    }
}
