package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS speak-punctuation property reader.
/// </summary>
public class SpeakPunctuationProperty extends NamedTypeReader {
    /**
     * Static table with two keywords; none here is the same shared constant the border and speak
     * readers use.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        // "code" maps to the code constant.
        values.put("code", CssValues.Colors.code);
        values.put("none", CssValues.Colors.none);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "speak-punctuation";
    }

    /// <summary>
    /// Gets value kind.
    /// </summary>
    /// <value>The value kind.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.SpeakPunctuation;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // Reports array type, as the other speech readers do.
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // The default is the second entry, none; keep it in the table so the default equals an
        // explicit "none".
        return CssValues.Colors.none;
    }

    /// <summary>
    /// Gets lookup table.
    /// </summary>
    /// <value>The lookup table.</value>
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return values;
    }
}
