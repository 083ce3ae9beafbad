/*
 * Describes overflow-y to the NamedTypeReader base. It is the vertical counterpart of overflow-x
 * and the second longhand set by the overflow shorthand. It is not inherited, starts as visible,
 * and looks up its keywords in its own static table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/**
 * overflow-y
 * Initial value: visible
 * Inherited value: no
 */
public class OverflowYProperty extends NamedTypeReader {

    /**
     * Holds the same four keywords as the overflow-x table, each mapped to the same shared
     * constant, so both axes produce identical values for identical keywords; it is filled once
     * when the class loads.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("visible", CssValues.Colors.visible);
        keywords.put("hidden", CssValues.Colors.hidden);
        keywords.put("scroll", CssValues.Colors.scroll);
        keywords.put("auto", CssValues.Colors.auto);
    }

    @Override
    public String getName() {
        return "overflow-y";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.OverflowY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.Colors.visible;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }
}
