/*
 * Defines the height property as a list-style reader that accepts the keyword auto or a value from
 * the base parser. readValue lets the base class parse first and then rejects negative lengths.
 * The default is auto.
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
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;

/// <summary>
/// This class represents &lsquo;height&rsquo; property</summary>
public class HeightProperty extends CollectionTypeReader
{
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("auto", CssValues.Colors.auto);
    }

    @Override
    public String getTypeName()
    {
        return "height";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.Height;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Falls back to the same auto constant that the keyword table returns, so a missing height
        // and an explicit "auto" are the same object.
        return CssValues.Colors.auto;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywords;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        CssValue value = super.readValue(token, resolver);
        // tryCast yields null for values that are not primitives, such as keyword results, and
        // these skip the check and return as read.
        CssPrimitiveValue cssValue = TypeCast.tryCast(value, CssPrimitiveValue.class);
        if (cssValue != null)
        {
            if (TypeCast.isInstanceOf(cssValue, CssIntLength.class) || TypeCast.isInstanceOf(
                    cssValue,
                CssLength.class))
            {
                // The length is read in its own unit from getUnitType, so no conversion happens
                // before the sign test. A value such as -5 in any unit throws invalidValue with
                // the original text, while 0 is accepted because the test is strictly less than
                // zero.
                if (cssValue.getFloatValue(cssValue.getUnitType()) < 0)
                {
                    throw CssExceptions.invalidValue(cssValue.getText());
                }
            }
        }
        return value;
    }
}
