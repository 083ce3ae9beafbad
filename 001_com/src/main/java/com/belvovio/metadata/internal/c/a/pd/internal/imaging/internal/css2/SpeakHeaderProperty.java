package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS speak-header property reader.
/// </summary>
public class SpeakHeaderProperty extends NamedTypeReader {
    /**
     * Static table with just two keywords, filled once at class load.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        values.put("once", CssValues.Colors.once);
        // "always" is a CSS keyword here and maps to the always constant.
        values.put("always", CssValues.Colors.always);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "speak-header";
    }

    /// <summary>
    /// Gets value kind.
    /// </summary>
    /// <value>The value kind.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.SpeakHeader;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // Reports array type although only one of the two keywords makes sense at a time.
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // The default is once, which is also the first table entry.
        return CssValues.Colors.once;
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
