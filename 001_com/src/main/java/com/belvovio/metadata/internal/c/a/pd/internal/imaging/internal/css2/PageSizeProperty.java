package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS size property reader.
/// </summary>
public class PageSizeProperty extends CollectionTypeReader {
    /**
     * Holds both orientation keywords and named page sizes, so "a4 landscape" resolves each word
     * through this one table.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        values.put("auto", CssValues.Colors.auto);
        values.put("landscape", CssValues.Colors.LANDSCAPE);
        values.put("portrait", CssValues.Colors.PORTRAIT);
        // Keys are lower case; how the lookup treats case is up to KeywordMap.
        values.put("a5", CssValues.Colors.A5);
        values.put("a4", CssValues.Colors.A4);
        values.put("a3", CssValues.Colors.A3);
        values.put("b5", CssValues.Colors.B5);
        values.put("b4", CssValues.Colors.B4);
        values.put("letter", CssValues.Colors.LETTER);
        values.put("legal", CssValues.Colors.LEGAL);
        values.put("ledger", CssValues.Colors.LEDGER);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "size";
    }

    /// <summary>
    /// Gets value kind.
    /// </summary>
    /// <value>The value kind.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.Size;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        return true;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // A new list is built on every call, so the default is never a shared mutable object; the
        // result is a one-item list matching what readValue returns for "auto".
        return new CssValueList(CssValues.Colors.auto);
    }

    /// <summary>
    /// Gets lookup table.
    /// </summary>
    /// <value>The lookup table.</value>
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return values;
    }

    /// <summary>
    /// Reads a list of CSS values from the given token and all tokens that follow it.
    /// </summary>
    /// <param name="token">Current token</param>
    /// <param name="resolver">Style resolver</param>
    /// <returns>Property value</returns>
    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver) {
        // Every token from the given one to the end of the chain becomes one list entry, in source
        // order, so "a4 landscape" yields two entries.
        CssValueList result = new CssValueList();
        // A null starting token leaves the list empty instead of failing.
        while (token != null) {
            // Each token is resolved on its own by the base reader against the keyword table.
            result.add(super.readValue(token, resolver));
            token = token.getNext();
        }
        return result;
    }

}
