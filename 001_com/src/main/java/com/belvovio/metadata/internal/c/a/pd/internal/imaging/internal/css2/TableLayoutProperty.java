/*
 * Describes the non-inherited table-layout property to NamedTypeReader, with an auto default and a
 * keyword table holding only auto and fixed. The table is static, so every instance returns the
 * same map from getLookupTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class TableLayoutProperty extends NamedTypeReader {
    /**
     * Property name.
     */
    @Override
    public String getName() {
        return "table-layout";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.TableLayout;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Default value.
     */
    @Override
    public CssValue getDefaultValue() {
        // The default is the same object stored under "auto", so a value taken from the table
        // compares equal to it by reference.
        return CssValues.Colors.auto;
    }

    /**
     * Created before the static block below, because Java runs static initializers in source order
     * and the block writes into this map.
     */
    private static KeywordMap<CssValue> layoutKeywords = new KeywordMap<CssValue>();

    static {
        layoutKeywords.put("auto", CssValues.Colors.auto);
        layoutKeywords.put("fixed", CssValues.Colors.fixed);
    }

    /**
     * Lookup table keywords.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return layoutKeywords;
    }
}
