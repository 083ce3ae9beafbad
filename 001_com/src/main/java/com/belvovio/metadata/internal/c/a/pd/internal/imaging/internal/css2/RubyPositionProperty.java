package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS ruby-position property reader.
/// </summary>
public class RubyPositionProperty extends NamedTypeReader {
    /**
     * Static table shared by all instances; it has no "auto" entry, so auto is not accepted here.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        // BEFORE is both the first entry and the default value returned below.
        values.put("before", CssValues.Colors.BEFORE);
        values.put("after", CssValues.Colors.AFTER);
        values.put("inter-character", CssValues.Colors.INTER_CHARACTER);
        values.put("inline", CssValues.Colors.inline);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "ruby-position";
    }

    /// <summary>
    /// Gets code type.
    /// </summary>
    /// <value>The code type.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.RubyPosition;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // Reports array type; the base reader decides what that means for parsing.
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // Must stay one of the constants in the table above, or the default could never be written
        // explicitly.
        return CssValues.Colors.BEFORE;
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
