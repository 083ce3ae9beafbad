package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS ruby-align property reader.
/// </summary>
public class RubyAlignProperty extends NamedTypeReader {
    /**
     * Keyword table shared by every instance, filled once when the class loads; each key is the
     * exact CSS spelling the reader looks up.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        // The default returned by getDefaultValue must also appear here, so that an explicit
        // "auto" maps to the same constant as an absent value.
        values.put("auto", CssValues.Colors.auto);
        values.put("left", CssValues.Colors.left);
        values.put("center", CssValues.Colors.center);
        values.put("right", CssValues.Colors.right);
        // Hyphenated CSS keywords map to upper-case constants, while single-word ones map to
        // lower-case fields.
        values.put("distribute-letter", CssValues.Colors.DISTRIBUTE_LETTER);
        values.put("distribute-space", CssValues.Colors.DISTRIBUTE_SPACE);
        values.put("line-edge", CssValues.Colors.LINE_EDGE);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "ruby-align";
    }

    /// <summary>
    /// Gets code type.
    /// </summary>
    /// <value>The code type.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.RubyAlign;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // Reports array type even though ruby-align takes a single keyword; changing it alters how
        // the base reader treats the value.
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // Same constant as the "auto" entry, so the default and an explicit keyword compare equal
        // by reference.
        return CssValues.Colors.auto;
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
