package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS ruby-overhang property reader.
/// </summary>
public class RubyOverhangProperty extends NamedTypeReader {
    /**
     * Static table filled once at class load and shared by all readers of ruby-overhang.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        values.put("auto", CssValues.Colors.auto);
        values.put("start", CssValues.Colors.start);
        // "end" maps to the upper-case END constant.
        values.put("end", CssValues.Colors.END);
        values.put("none", CssValues.Colors.none);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "ruby-overhang";
    }

    /// <summary>
    /// Gets code type.
    /// </summary>
    /// <value>The code type.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.RubyOverhang;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // Reports array type as the other ruby readers do, so the base reader's handling stays the
        // same across them.
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // The default is none, not the auto that heads the table; keep it in the table so an
        // explicit keyword matches the default.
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
