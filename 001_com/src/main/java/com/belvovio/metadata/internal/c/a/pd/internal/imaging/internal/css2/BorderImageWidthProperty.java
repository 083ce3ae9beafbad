/*
 * Defines the border-image-width property as a list-valued reader. readValue walks the whole token
 * chain and collects one parsed item per token into a CssValueList. resolveValue then reshapes any
 * list whose size is not four through toFixedList before handing it to the inherited resolution.
 * The keyword table and the one-item default feed the base reader's keyword lookup and fallback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/// <summary>
/// This class represents &lsquo;border-image-width&rsquo; property</summary>
public class BorderImageWidthProperty extends CollectionTypeReader
{
    /**
     * The map is static, so every instance shares it, and getLookupTable returns this same object
     * rather than a copy. It is filled once when the class loads.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("auto", CssValues.Colors.auto);
    }

    @Override
    public String getTypeName()
    {
        return "border-image-width";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BorderImageWidth;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // The default is a new one-item list holding scalarOne, built on every call, so callers
        // never share a default list.
        return new CssValueList(CssValues.Colors.scalarOne);
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return keywords;
    }

    /// <summary>
    /// Reads complex value for the current token type from the tokenizer.</summary>
    /// <param name="token">First token to read value from.</param>
    /// <param name="resolver">Style resolver.</param>
    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        // Each pass reads the current token through the base reader and then steps to getNext, so
        // a chain of three tokens gives a three-item list. A null first token gives an empty list.
        CssValueList list = new CssValueList();
        while (token != null)
        {
            list.add(super.readValue(token, resolver));
            token = token.getNext();
        }
        return list;
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String previousProperty, CssDeclarationBlock declarations, CssValue theValue, int whiteSpaceBeforeValue)
    {
        // The cast assumes the value is the CssValueList that readValue builds. A list of exactly
        // four items passes through unchanged. Any other size, including zero, is copied into an
        // ObjectList, run through toFixedList and wrapped in a new list before the base class
        // resolves it.
        CssValueList list = (CssValueList)theValue;
        if (list.size() != 4)
        {
            ObjectList<CssValue> tempVar = new ObjectList<CssValue>(list);
            ElementList<CssValue> elements = toFixedList(tempVar, CssValue.class);
            list = new CssValueList(elements);
        }
        return super.resolveValue(context, resolver, previousProperty, declarations, list, whiteSpaceBeforeValue);
    }
}
