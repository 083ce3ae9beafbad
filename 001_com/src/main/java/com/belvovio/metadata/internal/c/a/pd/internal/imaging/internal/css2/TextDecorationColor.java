/*
 * Parses and resolves the single-valued text decoration color, with CurrentColor as the default. A
 * missing value or CurrentColor takes the element's resolved color property; other colors go to
 * CssColorParser.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssColorParser;

public class TextDecorationColor extends CssColorParser {
    @Override
    public String getTypeName() {
        return "text-decoration-color";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.TextDecorationColor;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.CurrentColor;
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String name, CssDeclarationBlock block, CssValue value, int index) {
        // Only null and CurrentColor, compared by identity, take the color-property path through
        // the resolver with the same context and name. Any other value, including initial, is
        // resolved by the parent parser.
        if (value != null && CssValues.Colors.CurrentColor != value) {
            return super.resolveValue(context, resolver, name, block, value, index);
        } else return resolver.resolveProperty(context, name, resolver.getIndexByNode(CodeType.Color));
    }
}
