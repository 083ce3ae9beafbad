package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS speak-numeral property reader.
/// </summary>
public class SpeakNumeralProperty extends NamedTypeReader {
    /**
     * Static table of two keywords; "digits" reuses the same constant as speak-as.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        values.put("digits", CssValues.Colors.digits);
        // continuous is also the default returned below.
        values.put("continuous", CssValues.Colors.continuous);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "speak-numeral";
    }

    /// <summary>
    /// Gets value kind.
    /// </summary>
    /// <value>The value kind.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.SpeakNumeral;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // Reports array type, as the other speech readers in this package do.
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // The default is the second entry, not the first, so table order does not set the default.
        return CssValues.Colors.continuous;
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
