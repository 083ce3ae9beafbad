/*
 * Handles column-rule-color as a color property whose default follows the element's color
 * property. Parsing comes from CssColorParser. resolveValue steps in only when the value to
 * resolve is currentColor or absent, and then returns whatever the resolver gives for the Color
 * property.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssColorParser;

public class ColumnRuleColorProperty extends CssColorParser
{
    // properties
    @Override
    public String getTypeName()
    {
        return "column-rule-color";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.ColumnRuleColor;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    /**
     * @return the initial value of the property
     */
    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.CurrentColor;
    }
    // methods

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String name,
        CssDeclarationBlock block, CssValue defaultValue, int index)
    {
        // The check compares by identity with the shared CurrentColor constant. It also covers
        // null, so a property that was never declared resolves to the color property too. The
        // property name is passed on unchanged, but the index is looked up afresh for
        // CodeType.Color.
        if (defaultValue == null || CssValues.Colors.CurrentColor == defaultValue)
        {
            // take the value of the element's color property
            int index2 = resolver.getIndexByNode(CodeType.Color);
            return resolver.resolveProperty(context, name, index2);
        }
        // Every explicit color is resolved by the base parser as usual.
        return super.resolveValue(context, resolver, name, block, defaultValue, index);
    }
}
