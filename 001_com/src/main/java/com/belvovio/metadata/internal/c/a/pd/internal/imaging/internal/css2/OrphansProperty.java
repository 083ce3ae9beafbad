/*
 * Reads the orphans property, which is inheritable and defaults to ScalarTwo. readValue accepts
 * two token types and wraps the numeric one in a CssLength with unit code 1; resolution is left to
 * the inherited CssInheritedProperty behavior.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssInheritedProperty;

public class OrphansProperty extends CssInheritedProperty
{
    @Override
    public String getName()
    {
        return "orphans";
    }

    @Override
    public CodeType getKind()
    {
        return CodeType.Orphans;
    }

    @Override
    public boolean isInheritable()
    {
        return true;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return Colors.ScalarTwo;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        // The number is read with getFloatValue, so 3 is stored as 3.0; any other token type,
        // including type 14 that OpacityProperty reads with getIntValue, leaves the switch and
        // throws unsupportedToken.
        switch (token.getType())
        {
            case 12:
                return Colors.DefaultInstance;

            case 13:
                return new CssLength(token.getFloatValue(), (short)1);
        }
        throw CssExceptions.unsupportedToken(token.getType());
    }

}
