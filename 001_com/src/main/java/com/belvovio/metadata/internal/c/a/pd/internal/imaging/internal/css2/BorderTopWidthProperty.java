/*
 * Describes the non-inherited border-top-width property to CollectionTypeReader, with a medium
 * default and a thin/medium/thick keyword table. resolveValue makes the width depend on
 * border-top-style. It asks the StyleResolver for the style value first and only then falls back
 * to the base resolution, so the style must be resolvable for the same context and key whenever
 * the width is resolved.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resolvers.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/// <summary>
/// "border-top-width" CSS property.
/// </summary>
public class BorderTopWidthProperty extends CollectionTypeReader
{
    /// <summary>
    /// Property name.
    /// </summary>
    @Override
    public String getName() {
        return "border-top-width";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.BorderTopWidth;
    }

    /**
     * InheritableValue?
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /// <summary>
    /// Default value.
    /// </summary>
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.medium;
    }

    /**
     * Every instance shares this map; the static block that follows fills it and relies on this
     * initializer having run first.
     */
    private static KeywordMap<CssValue> widthKeywords = new KeywordMap<CssValue>();

    static {
        widthKeywords.put("thin", CssValues.Colors.thin);
        widthKeywords.put("medium", CssValues.Colors.medium);
        widthKeywords.put("thick", CssValues.Colors.thick);
    }

    /**
     * Lookup table keywords.
     */
    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return widthKeywords;
    }

    /// <summary>
    /// Resolves the value.
    /// </summary>
    /// <param name="context">Selector context.</param>
    /// <param name="resolver">Styles hierarchy resolver.</param>
    /// <param name="key">Property key.</param>
    /// <param name="owner">Active rule set.</param>
    /// <param name="value">The value.</param>
    /// <param name="itemKey">Item key.</param>
    /// <returns>
    /// Result value.
    /// </returns>
    @Override
    public CssValue resolveValue(CssContext context, final StyleResolver resolver, String key, CssDeclarationBlock owner, CssValue value, int itemKey) {
        // Gets the resolved border-top-style for the same context and key, using the resolver's
        // index for the BorderTopStyle code.
        CssValue shorthand = resolver.resolveProperty(context, key, resolver.getIndexByNode(CodeType.BorderTopStyle));
        // A style of none or hidden forces a zero width whatever was declared, even an explicit
        // thick or initial. The values are compared by reference, so this works only when the
        // resolver returns the shared CssValues instances.
        if (CssValues.Colors.none == shorthand || CssValues.Colors.hidden == shorthand) {
            return CssValues.Colors.scalarZero;
        }

        // Reached only when the style is neither none nor hidden; initial maps straight to medium,
        // the same value getDefaultValue gives, without going through the base class.
        if (value == CssValues.Colors.initial) {
            return CssValues.Colors.medium;
        }

        // All other values, including keywords from widthKeywords, get the base class's resolution
        // with the original arguments.
        return super.resolveValue(context, resolver, key, owner, value, itemKey);
    }
}
