package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * The "font-stretch" property.
 */
public class FontStretchProperty extends NamedTypeReader {
    //region Keyword-lookup
    private static KeywordMap<CssValue> STRETCH_KEYWORDS = new KeywordMap<>();

    static {
        // The shorthand looks up stretch words in this table through kind Item118. A word found
        // here only becomes a stretch there if the earlier variant-table checks do not claim it
        // first.
        STRETCH_KEYWORDS.put("ultra-condensed", CssValues.Colors.ultraCondensed);
        STRETCH_KEYWORDS.put("extra-condensed", CssValues.Colors.extraCondensed);
        STRETCH_KEYWORDS.put("condensed", CssValues.Colors.condensed);
        STRETCH_KEYWORDS.put("semi-condensed", CssValues.Colors.semiCondensed);
        STRETCH_KEYWORDS.put("normal", CssValues.Colors.normal);
        STRETCH_KEYWORDS.put("semi-expanded", CssValues.Colors.semiExpanded);
        STRETCH_KEYWORDS.put("expanded", CssValues.Colors.expanded);
        STRETCH_KEYWORDS.put("extra-expanded", CssValues.Colors.extraExpanded);
        STRETCH_KEYWORDS.put("ultra-expanded", CssValues.Colors.ultraExpanded);
    }

    //endregion

    /**
     * Alias name (CSS-syntax) of the declared or known property
     */
    @Override
    public String getTypeName() {
        return "font-stretch";
    }

    /**
     * Defines kind of intermediate CSS values.
     */
    @Override
    public CodeType getValueKind() {
        // Item118 is also the kind the font shorthand uses to fetch this table.
        return CodeType.Item118;
    }

    /**
     * Gets array-type flag.
     */
    @Override
    public boolean isArrayType() {
        // This property reports itself as an array type, like the other font properties.
        return true;
    }

    /**
     * Gets non-null default value for the case when a property is not defined.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.normal;
    }

    /**
     * Gets pre-defined keywords dictionary that corresponds to this property.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return STRETCH_KEYWORDS;
    }
}
