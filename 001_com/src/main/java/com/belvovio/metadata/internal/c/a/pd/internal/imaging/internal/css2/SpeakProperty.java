package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS speak property reader.
/// </summary>
public class SpeakProperty extends NamedTypeReader {
    /**
     * Static table shared by all speak readers; it reuses the normal, none and spellOut constants
     * from the other speech properties.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        values.put("normal", CssValues.Colors.normal);
        values.put("none", CssValues.Colors.none);
        // The hyphenated CSS name maps to the spellOut field.
        values.put("spell-out", CssValues.Colors.spellOut);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "speak";
    }

    /// <summary>
    /// Gets value kind.
    /// </summary>
    /// <value>The value kind.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.Speak;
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
        // Must stay a table entry so the default equals an explicit "normal".
        return CssValues.Colors.normal;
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
