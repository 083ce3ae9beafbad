/*
 * Describes overflow-x to the NamedTypeReader base. It is the horizontal longhand that the
 * overflow shorthand writes its first token into. It accepts visible, hidden, scroll and auto, is
 * not inherited, and starts as visible.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/**
 * overflow-x
 * Initial value: visible
 * Inherited value: no
 */
public class OverflowXProperty extends NamedTypeReader {

    /**
     * Built separately from the overflow-y table although it holds the same four entries, so
     * keeping both axes in step means editing both tables.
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
        return "overflow-x";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.OverflowX;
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
