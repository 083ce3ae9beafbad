/*
 * Reads and resolves the opacity value, which is not inheritable and defaults to ScalarOne.
 * readValue accepts three token types and wraps the two numeric ones in a CssLength with unit code
 * 1. resolveValue lets the base class resolve first, then replaces values below 0 by ScalarZero
 * and above 1 by ScalarOne.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssInheritedProperty;

public class OpacityProperty extends CssInheritedProperty
{
    @Override
    public String getName()
    {
        return "opacity";
    }

    @Override
    public CodeType getKind()
    {
        return CodeType.Opacity;
    }

    @Override
    public boolean isInheritable()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return Colors.ScalarOne;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        // Type 14 is read with getIntValue and type 13 with getFloatValue, yet both become a
        // CssLength in the same unit; any other token type throws unsupportedToken.
        switch (token.getType())
        {
            case 12:
                return Colors.DefaultInstance;

            case 14:
                return new CssLength(token.getIntValue(), (short)1);

            case 13:
                return new CssLength(token.getFloatValue(), (short)1);

            default:
                throw CssExceptions.unsupportedToken(token.getType());
        }
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String arg1, CssDeclarationBlock declarations, CssValue value, int arg4)
    {
        // The base result must be a CssLength or the cast throws; its number is read in its own
        // unit, so no conversion happens before the comparison.
        CssLength length = (CssLength)super.resolveValue(context, resolver, arg1, declarations, value, arg4);
        float num = length.getFloatValue(length.getUnitType());
        // For example, -0.2 becomes ScalarZero and 1.5 becomes ScalarOne, while 0.4 returns the
        // resolved length itself.
        if (num < 0f)
        {
            return Colors.ScalarZero;
        }
        if (num > 1f)
        {
            return Colors.ScalarOne;
        }
        return length;
    }

}
