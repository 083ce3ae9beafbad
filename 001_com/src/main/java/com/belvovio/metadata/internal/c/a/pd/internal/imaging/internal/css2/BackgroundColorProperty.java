/*
 * Reads background-color through CssColorParser and adds two cases to value resolution. A missing
 * or initial value is swapped for Colors.Rgb255_255_255_Alpha0, the value getDefaultValue also
 * returns, and then resolved by the parent. currentColor instead takes the resolved color property
 * from the StyleResolver.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssColorParser;

public class BackgroundColorProperty extends CssColorParser
{
    @Override
    public String getTypeName() {
        return "background-color";
    }
    
    @Override
    public CodeType getValueKind() {
        return CodeType.BackgroundColor;
    }
    
    @Override
    public boolean isArrayType() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return Colors.Rgb255_255_255_Alpha0;
    }
    
    @Override
    public CssValue resolveValue(final CssContext context, final StyleResolver manager, final String name, final CssDeclarationBlock declaration, CssValue value, final int offset) {
        CssValue result;
        // Null and initial are reassigned rather than returned, so the substitute still passes
        // through the parent's resolution at the end.
        if (value == null || Colors.initial == value) {
            value = Colors.Rgb255_255_255_Alpha0;
        }
        else if (Colors.CurrentColor == value) {
            // currentColor returns at once with whatever the resolver holds for the color
            // property, found by its node index. The parent's resolveValue is skipped for this
            // case.
            result = manager.resolveProperty(context, name, manager.getIndexByNode(CodeType.Color));
            return result;
        }
        result = super.resolveValue(context, manager, name, declaration, value, offset);
        return result;
    }
}
