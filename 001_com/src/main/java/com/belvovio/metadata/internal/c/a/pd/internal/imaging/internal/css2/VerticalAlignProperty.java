/*
 * Describes the non-inherited vertical-align property to CollectionTypeReader, with a baseline
 * default and a table of eight alignment keywords. No resolve method is overridden, so any value
 * outside the table is handled wholly by the base class. The static table is built once, when the
 * class loads, and every instance shares it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class VerticalAlignProperty extends CollectionTypeReader {
    /**
     * Property name.
     */
    @Override
    public String getName() {
        return "vertical-align";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.VerticalAlign;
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
        return CssValues.Colors.baseline;
    }

    /**
     * Must come before the static block, since static initializers run top to bottom and the block
     * fills this map.
     */
    private static KeywordMap<CssValue> alignKeywords = new KeywordMap<CssValue>();

    static {
        alignKeywords.put("baseline", CssValues.Colors.baseline);
        alignKeywords.put("sub", CssValues.Colors.sub);
        // The string key "super" differs from the field it maps to, CssValues.Colors.sup; the key
        // is what the table stores.
        alignKeywords.put("super", CssValues.Colors.sup);
        alignKeywords.put("top", CssValues.Colors.top);
        alignKeywords.put("text-top", CssValues.Colors.textTop);
        alignKeywords.put("middle", CssValues.Colors.middle);
        alignKeywords.put("bottom", CssValues.Colors.bottom);
        alignKeywords.put("text-bottom", CssValues.Colors.textBottom);
    }

    /**
     * Lookup table keywords.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return alignKeywords;
    }
}
