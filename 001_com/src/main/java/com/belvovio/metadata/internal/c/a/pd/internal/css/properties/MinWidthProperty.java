/*
 * Defines the CSS min-width property for the cascade, mirroring the min-height logic: auto or a
 * value from the LookupProperty base, not inherited, initial value auto. parseValue rejects a
 * negative numeric or function result as soon as a term is read. computeValue keeps auto only when
 * a containing element's computed display is block or inline-block, turns it into ZERO otherwise,
 * and gives every other value to the base computation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSFunctionValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CSSValueItem;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;

public class MinWidthProperty extends LookupProperty
{
    /**
     * Shared by every instance and returned by getKeywords; its single entry, auto, is added once
     * by the static block.
     */
    private static final CssKeywordMap<CSSValue> keywordMap = new CssKeywordMap(CSSValue.class);

    static
    {
        keywordMap.add("auto", CSSKeywords.AUTO);
    }

    @Override
    public String getName()
    {
        return "min-width";
    }

    @Override
    public OperatorCode getGroup()
    {
        return OperatorCode.MIN_WIDTH;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue getInitialValue()
    {
        return CSSKeywords.AUTO;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords()
    {
        return keywordMap;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver context)
    {
        // The base parse runs first; keyword results fail the cast or type tests below and are
        // returned without a sign check.
        CSSValue value = super.parseValue(term, context);

        // Throw an exception if the value is negative.
        CSSValueItem valueItem = ValueConverter.castTo(value, CSSValueItem.class);
        if (valueItem != null
                && (ValueConverter.isInstanceOf(valueItem, CSSFunctionValueItem.class)
                || ValueConverter.isInstanceOf(valueItem, CSSNumericItem.class)))
        {
            // The float is taken in the item's own primitive type, so for example -1.5em is seen
            // as -1.5 and throws, while 0 and positive values are returned.
            if (valueItem.getFloatValue(valueItem.getPrimitiveType()) < 0)
            {
                throw CSSErrorFactory.negativeValue(valueItem.getCSSText());
            }
        }

        return value;
    }

    @Override
    public CSSValue computeValue(
            Element _element,
            CascadeResolver cascade,
            String pseudoElement,
            CssProperty property,
            CSSValue value,
            int propertyIndex)
    {
        // 'auto' stays when the containing element's display is 'block' or 'inline-block';
        // otherwise, and when there is no containing element, it computes to 0.
        if (CSSValue.op_Equality(value, CSSKeywords.AUTO))
        {
            // A pseudo-element's host element acts as its container; a normal element uses its
            // parent, which is null at the top of the tree, and that case yields ZERO.
            Element element = pseudoElement == null ? _element.getParentElement() : _element;
            if (element != null)
            {
                // The container's display is looked up by property index; block or inline-block
                // keeps auto, any other value makes auto compute to ZERO.
                CSSValue display = cascade.getComputedValue(element, null, cascade.getPropertyIndex(OperatorCode.DISPLAY));
                if (CSSValue.op_Equality(display, CSSKeywords.BLOCK) || CSSValue.op_Equality(display, CSSKeywords.INLINE_BLOCK))
                {
                    return value;
                }
            }
            return CSSKeywords.ZERO;
        }

        // Non-auto values are computed by the base class.
        return super.computeValue(_element, cascade, pseudoElement, property, value, propertyIndex);
    }
}
