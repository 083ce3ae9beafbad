/*
 * Parses and resolves the single-valued top border color, with CurrentColor as the default. A
 * missing value, CurrentColor or initial is replaced by whatever the resolver gives for the
 * element's color property. Every other color goes to the CssColorParser base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssColorParser;

public class BorderTopColor extends CssColorParser {
    @Override
    public String getTypeName() {
        return "border-top-color";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.BorderTopColor;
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
        // The checks compare by identity against the shared constants. Any of the three sends
        // control to the else branch, which asks the resolver for the Color property under the
        // same context and name. For example, a declaration block with no top-border color takes
        // whatever color resolves to.
        if (value != null && CssValues.Colors.CurrentColor != value && CssValues.Colors.initial != value) {
            return super.resolveValue(context, resolver, name, block, value, index);
        } else return resolver.resolveProperty(context, name, resolver.getIndexByNode(CodeType.Color));
    }
}
