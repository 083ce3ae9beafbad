package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS speak-as property reader.
/// </summary>
public class SpeakAsProperty extends CollectionTypeReader {
    /**
     * Static table shared by all speak-as readers; the list-based base class lets several keywords
     * be combined.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        values.put("normal", CssValues.Colors.normal);
        // The Java field is spellOut because a hyphen cannot appear in a Java identifier.
        values.put("spell-out", CssValues.Colors.spellOut);
        values.put("digits", CssValues.Colors.digits);
        values.put("literal-punctuation", CssValues.Colors.LITERAL_PUNCTUATION);
        values.put("no-punctuation", CssValues.Colors.NO_PUNCTUATION);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "speak-as";
    }

    /// <summary>
    /// Gets value kind.
    /// </summary>
    /// <value>The value kind.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.SpeakAs;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // Array type matches the collection reader this class extends.
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // The default is a single value, not a list.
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
