/*
 * Defines padding-top with the same parsing path as the other padding readers:
 * CssInheritedProperty parses the token, then readValue rejects negative lengths. The default is
 * scalarZero, and no keyword table of its own is supplied.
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
/// This class represents &lsquo;padding-top&rsquo; property</summary>
public class PaddingTopProperty extends CssInheritedProperty
{
    @Override
    public String getTypeName()
    {
        return "padding-top";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.PaddingTop;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Zero padding is what a missing declaration resolves to.
        return CssValues.Colors.scalarZero;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        CssValue value = super.readValue(token, resolver);
        // Values that are not CssPrimitiveValue instances give null here and return untouched.
        CssPrimitiveValue cssValue = TypeCast.tryCast(value, CssPrimitiveValue.class);
        if (cssValue != null)
        {
            if (TypeCast.isInstanceOf(cssValue, CssIntLength.class) || TypeCast.isInstanceOf(
                    cssValue,
                CssLength.class))
            {
                // The comparison uses the length's own unit, so no unit conversion happens before
                // the test. A length of -1 throws invalidValue carrying its text, and 0 passes
                // because only values below zero are refused.
                if (cssValue.getFloatValue(cssValue.getUnitType()) < 0)
                {
                    throw CssExceptions.invalidValue(cssValue.getText());
                }
            }
        }
        return value;
    }
}
