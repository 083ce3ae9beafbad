/*
 * Declares the hyphens property for the generic named-keyword reader: it accepts none, manual or
 * auto, is inherited, and defaults to the MANUAL constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// Object model type reader for property "hyphens"

public class HyphensProperty extends NamedTypeReader {
    /**
     * Filled once in the static block and shared by all instances; getAllowedValues returns this
     * same table, so anything that adds to it changes it for every hyphens reader.
     */
    private static KeywordMap<CssValue> keywordMap = new KeywordMap<CssValue>();

    static {
        keywordMap.put("none", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.none);
        keywordMap.put("manual", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.MANUAL);
        keywordMap.put("auto", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.auto);
    }

    @Override
    public String getName() {
        return "hyphens";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getKind() {
        return CodeType.HYPHENS;
    }

    @Override
    public boolean isInheritable() {
        return true;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        // The default is the same MANUAL constant that the manual keyword maps to, so a declared
        // manual and an omitted value give one object.
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.MANUAL;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<CssValue> getAllowedValues() {
        return keywordMap;
    }
}
