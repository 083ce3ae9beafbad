/*
 * Reads border-left-color through CssColorParser. During resolution, an absent, initial or
 * currentColor value is replaced by the resolved color property. Any other value is passed to the
 * parent for ordinary color resolution.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssColorParser;

public class BorderLeftColorProperty extends CssColorParser
{
    @Override
    public String getTypeName() {
        return "border-left-color";
    }
    
    @Override
    public CodeType getValueKind() {
        return CodeType.BorderLeftColor;
    }
    
    @Override
    public boolean isArrayType() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // currentColor is one of the values that resolveValue maps to the color property, so an
        // unset border-left-color ends up with the resolved color property.
        return Colors.CurrentColor;
    }
    
    @Override
    public CssValue resolveValue(final CssContext context, final StyleResolver resolver, final String name, final CssDeclarationBlock declaration, final CssValue value, final int offset) {
        CssValue result;
        // Null, currentColor and initial are treated alike: each becomes the color property found
        // by its node index. background-color differs here, because there initial becomes a fixed
        // color.
        if (value == null || Colors.CurrentColor == value || Colors.initial == value) {
            result = resolver.resolveProperty(context, name, resolver.getIndexByNode(CodeType.Color));
        }
        else {
            result = super.resolveValue(context, resolver, name, declaration, value, offset);
        }
        return result;
    }
}
