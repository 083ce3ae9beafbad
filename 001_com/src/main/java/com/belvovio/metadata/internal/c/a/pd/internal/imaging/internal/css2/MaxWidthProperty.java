/*
 * Defines the max-width property for CollectionTypeReader as a single value that defaults to none,
 * with none as its only keyword. readValue lets the base class turn the token into a CssValue
 * first and only then rejects negative lengths. Validation therefore works on the converted value,
 * not on raw token text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.CssValueV;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parser.CssToken;

public class MaxWidthProperty extends CollectionTypeReader
{
    /**
     * Declared without an initializer and filled by the static block at the end of the class. That
     * block runs during class initialization, before any instance can call getLookupTable.
     */
    private static KeywordMap<CssValue> keywordValues;

    @Override
    public String getTypeName()
    {
        return "max-width";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.MaxWidth;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.Colors.none;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywordValues;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver styleResolver)
    {
        CssValue cssValue = super.readValue(token, styleResolver);
        // tryCast gives null for values that are not CssValueV. Those values, and any that are
        // neither CssIntLength nor CssLength, are returned unchecked.
        CssValueV cssValuE = ValueConverter.tryCast(cssValue, CssValueV.class);
        if (cssValuE != null && (ValueConverter.isInstanceOf(cssValuE, CssIntLength.class) || ValueConverter.isInstanceOf(cssValuE, CssLength.class)))
        {
            // negative lengths are not allowed
            if (cssValuE.getNumber(cssValuE.getKind()) < 0.0f)
            {
                // The test is strict: a parsed -2px throws an exception built from its text, while
                // 0px passes. The number is read in the value's own unit, so the sign is tested as
                // written.
                throw CssExceptions.invalidPropertyValue(cssValuE.toText());
            }
        }
        return cssValue;
    }

    static
    {
        keywordValues = new KeywordMap<CssValue>();
        keywordValues.add("none", CssValues.Colors.none);
    }
}
