/*
 * Defines padding-right on top of CssInheritedProperty, which does the actual parsing. readValue
 * takes the parsed value and throws when it is a negative length. The default is the shared
 * scalarZero. No keyword table is supplied here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssInheritedProperty;

/// <summary>
/// This class represents &lsquo;padding-right&rsquo; property</summary>
public class PaddingRightProperty extends CssInheritedProperty
{
    @Override
    public String getTypeName()
    {
        return "padding-right";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.PaddingRight;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Zero is the fallback when no padding is declared.
        return CssValues.Colors.scalarZero;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        CssValue value = super.readValue(token, resolver);
        CssPrimitiveValue cssValue = TypeCast.tryCast(value, CssPrimitiveValue.class);
        if (cssValue != null)
        {
            // Only CssIntLength and CssLength values are checked, and the sign is tested in the
            // value's own unit. For example, -2 throws invalidValue with the source text, while 0
            // or any non-length primitive is returned unchanged.
            if ((TypeCast.isInstanceOf(cssValue, CssIntLength.class) || TypeCast.isInstanceOf(
                    cssValue,
                CssLength.class)) && cssValue.getFloatValue(cssValue.getUnitType()) < 0)
            {
                throw CssExceptions.invalidValue(cssValue.getText());
            }
        }
        return value;
    }
}
