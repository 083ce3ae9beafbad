package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// Implements CSS border-top-style property reader.
/// </summary>
public class BorderTopStyleProperty extends NamedTypeReader {
    /**
     * Static table of the ten border styles, filled once at class load.
     */
    private static KeywordMap<CssValue> values = new KeywordMap<CssValue>();

    static {
        values.put("none", CssValues.Colors.none);
        values.put("hidden", CssValues.Colors.hidden);
        values.put("dotted", CssValues.Colors.dotted);
        values.put("dashed", CssValues.Colors.dashed);
        values.put("solid", CssValues.Colors.solid);
        // "double" is a Java keyword, so the field is named doubleStyle.
        values.put("double", CssValues.Colors.doubleStyle);
        values.put("groove", CssValues.Colors.groove);
        values.put("ridge", CssValues.Colors.ridge);
        values.put("inset", CssValues.Colors.inset);
        values.put("outset", CssValues.Colors.outset);
    }

    /// <summary>
    /// Gets type name.
    /// </summary>
    /// <value>The type name.</value>
    @Override
    public String getTypeName() {
        return "border-top-style";
    }

    /// <summary>
    /// Gets value kind.
    /// </summary>
    /// <value>The value kind.</value>
    @Override
    public CodeType getValueKind() {
        return CodeType.BorderTopStyle;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is array type.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is array type; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isArrayType() {
        // This is the only reader in this package that reports single-value type.
        return false;
    }

    /// <summary>
    /// Gets default value.
    /// </summary>
    /// <value>The default value.</value>
    @Override
    public CssValue getDefaultValue() {
        // none is the default and is also what an initial value resolves to in resolveValue.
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

    /// <summary>
    /// Resolves the specified property value; the initial value resolves to none.
    /// </summary>
    /// <param name="context">The context.</param>
    /// <param name="resolver">Style resolver.</param>
    /// <param name="attribute">Attribute name.</param>
    /// <param name="declarationBlock">Declaration block.</param>
    /// <param name="value">Property value.</param>
    /// <param name="stage">Stage index.</param>
    /// <returns>Resolved property value.</returns>
    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String attribute, CssDeclarationBlock declarationBlock, CssValue value, int stage) {
        // The check is reference equality, so only the shared initial constant is caught here.
        if (value == CssValues.Colors.initial)
            return CssValues.Colors.none;

        // Every value other than initial, including none, goes through the base resolution
        // unchanged.
        return super.resolveValue(context, resolver, attribute, declarationBlock, value, stage);
    }

}
