/*
 * Describes the visibility property to NamedTypeReader and reports it as inherited, since
 * isInherited returns true. Its default is visible, and its static keyword table holds visible,
 * hidden and collapse. The class holds no per-instance state and overrides no resolve method.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class VisibilityProperty extends NamedTypeReader {
    /**
     * Property name.
     */
    @Override
    public String getName() {
        return "visibility";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.Visibility;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * Default value.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.visible;
    }

    /**
     * Filled by the following static block; the hidden entry is the same CssValues instance that
     * BorderTopWidthProperty compares against by reference.
     */
    private static KeywordMap<CssValue> visibilityKeywords = new KeywordMap<CssValue>();

    static {
        visibilityKeywords.put("visible", CssValues.Colors.visible);
        visibilityKeywords.put("hidden", CssValues.Colors.hidden);
        visibilityKeywords.put("collapse", CssValues.Colors.collapse);
    }

    /**
     * Lookup table keywords.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return visibilityKeywords;
    }
}
