package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/**
 * The "font-style" property.
 */
public class FontStyleProperty extends NamedTypeReader {
    //region Keyword-lookup
    private static KeywordMap<CssValue> STYLE_KEYWORDS = new KeywordMap<>();

    static {
        // The shorthand fetches this table through kind Item119. Only the first matching word in a
        // shorthand value is taken as the style.
        STYLE_KEYWORDS.put("normal", CssValues.Colors.normal);
        STYLE_KEYWORDS.put("italic", CssValues.Colors.italic);
        STYLE_KEYWORDS.put("oblique", CssValues.Colors.oblique);
    }

    //endregion

    /**
     * Alias name (CSS-syntax) of the declared or known property
     */
    @Override
    public String getTypeName() {
        return "font-style";
    }

    /**
     * Defines kind of intermediate CSS values.
     */
    @Override
    public CodeType getValueKind() {
        // Item119 is the kind the font shorthand passes to the resolver to find this table.
        return CodeType.Item119;
    }

    /**
     * Gets array-type flag.
     */
    @Override
    public boolean isArrayType() {
        return true;
    }

    /**
     * Gets non-null default value for the case when a property is not defined.
     */
    @Override
    public CssValue getDefaultValue() {
        // This is the value used when font-style is unset, and it is also what readValue returns
        // for "initial".
        return CssValues.Colors.normal;
    }

    /**
     * Gets pre-defined keywords dictionary that corresponds to this property.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return STYLE_KEYWORDS;
    }

    /**
     * Reads a value; "initial" gives the default value.
     */
    @Override
    public CssValue readValue(CssToken token, StyleResolver styles) {
        CssValue result = super.readValue(token, styles);
        // This is a reference comparison with the shared "initial" instance, which is turned into
        // the default of normal.
        if (result == CssValues.Colors.initial) {
            return getDefaultValue();
        }

        return result;
    }
}
