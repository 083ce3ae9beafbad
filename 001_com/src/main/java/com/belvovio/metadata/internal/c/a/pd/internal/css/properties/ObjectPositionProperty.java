/*
 * Defines the CSS object-position property: a list of up to two position values whose initial
 * value is 50% 50%. parseValue parses each term in the chain separately through the LookupProperty
 * base and collects the results into a list. computeValue pads a one-item list with center, puts
 * two keywords in horizontal-then-vertical order, and maps keywords to percentages through
 * resolveHorizontal and resolveVertical, leaving non-keyword values as they are. Only the first
 * two items are rewritten; isPrimitiveKind from the base decides whether an item is treated as a
 * keyword.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.keywords.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ObjectPositionProperty extends LookupProperty
{
    /**
     * The five keywords the base parser can resolve; center is the only one valid on both axes.
     */
    private static CssKeywordMap<CSSValue> keywordMap = new CssKeywordMap(CSSValue.class);

    static
    {
        keywordMap.add("left", CSSKeywords.LEFT);
        keywordMap.add("center", CSSKeywords.CENTER);
        keywordMap.add("right", CSSKeywords.RIGHT);
        keywordMap.add("top", CSSKeywords.TOP);
        keywordMap.add("bottom", CSSKeywords.BOTTOM);
    }

    @Override
    public String getName()
    {
        return "object-position";
    }

    @Override
    public OperatorCode getGroup()
    {
        return OperatorCode.OBJECT_POSITION;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CSSValue getInitialValue()
    {
        // A new two-item list is built on every call, 50% for the horizontal offset and 50% for
        // the vertical one.
        CSSValueList initialList = new CSSValueList();
        initialList.add(CSSKeywords.FIFTY_PERCENT);
        initialList.add(CSSKeywords.FIFTY_PERCENT);
        return initialList;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords()
    {
        return keywordMap;
    }

    @Override
    public CSSValue parseValue(CSSTerm term, CascadeResolver context)
    {
        CSSValueList values = new CSSValueList();

        // The do-while parses the first term before any null check, so term must not be null; for
        // example "left top" yields a two-item list, and nothing here limits the count, though
        // computeValue reads only items 0 and 1.
        do
        {
            values.add(super.parseValue(term, context));
            term = term.getNext();
        }
        while (term != null);

        return values;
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
        // The cast expects the value to be the CSSValueList built by parseValue or
        // getInitialValue.
        GenericList<CSSValue> list = new GenericList((CSSValueList)value);

        // If only a single value has been specified, use `center` as default the second offset.
        if (list.size() == 1)
            list.addItem(CSSKeywords.CENTER);

        // Two keywords may come in either order; the result is always horizontal first, vertical second.
        if (isPrimitiveKind(list.get_Item(0)) && isPrimitiveKind(list.get_Item(1)))
        {
            // Left or right first, or top or bottom second, means the pair is already in order;
            // for example "right bottom" becomes 100% 100%, and a single "left" padded to "left
            // center" becomes 0% 50%.
            if (CSSValue.op_Equality(list.get_Item(0), CSSKeywords.LEFT) ||
                    CSSValue.op_Equality(list.get_Item(0), CSSKeywords.RIGHT) ||
                    CSSValue.op_Equality(list.get_Item(1), CSSKeywords.TOP) ||
                    CSSValue.op_Equality(list.get_Item(1), CSSKeywords.BOTTOM))
            {
                CSSValue horizontal = resolveHorizontal(list.get_Item(0));
                CSSValue vertical = resolveVertical(list.get_Item(1));

                list.set_Item(0, horizontal);
                list.set_Item(1, vertical);
            }
            // A vertical keyword first or a horizontal keyword second: swap them.
            else if (CSSValue.op_Equality(list.get_Item(0), CSSKeywords.TOP) ||
                    CSSValue.op_Equality(list.get_Item(0), CSSKeywords.BOTTOM) ||
                    CSSValue.op_Equality(list.get_Item(1), CSSKeywords.LEFT) ||
                    CSSValue.op_Equality(list.get_Item(1), CSSKeywords.RIGHT))
            {
                // Here item 1 is resolved as horizontal and item 0 as vertical; for example "top
                // left" becomes 0% 0%, and a single "top" padded to "top center" becomes 50% 0%.
                CSSValue horizontal = resolveHorizontal(list.get_Item(1));
                CSSValue vertical = resolveVertical(list.get_Item(0));

                list.set_Item(0, horizontal);
                list.set_Item(1, vertical);
            }
            else
            {
                // Reached when neither ordering test matches, for example "center center", which
                // becomes 50% 50%.
                list.set_Item(0, resolveHorizontal(list.get_Item(0)));
                list.set_Item(1, resolveVertical(list.get_Item(1)));
            }
        }
        else
        {
            // At least one item is not a keyword; for example "10px top" becomes 10px 0%, while
            // "top 10px" throws because top is not a horizontal keyword.
            list.set_Item(0, resolveHorizontal(list.get_Item(0)));
            list.set_Item(1, resolveVertical(list.get_Item(1)));
        }

        return new CSSValueList(list);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%; any other keyword, such as top, throws
     * invalidValue, and non-keyword values are returned as given.
     */
    private CSSValue resolveHorizontal(CSSValue value)
    {
        if (isPrimitiveKind(value))
        {
            if (CSSValue.op_Equality(value, CSSKeywords.LEFT))
                return CSSKeywords.ZERO_PERCENT;

            if (CSSValue.op_Equality(value, CSSKeywords.CENTER))
                return CSSKeywords.FIFTY_PERCENT;

            if (CSSValue.op_Equality(value, CSSKeywords.RIGHT))
                return CSSKeywords.HUNDRED_PERCENT;

            throw CSSErrorFactory.invalidValue(value.getCSSText());
        }

        return value;
    }

    /**
     * Maps top, center and bottom to 0%, 50% and 100%; any other keyword, such as left, throws
     * invalidValue, and non-keyword values are returned as given.
     */
    private CSSValue resolveVertical(CSSValue value)
    {
        if (isPrimitiveKind(value))
        {
            if (CSSValue.op_Equality(value, CSSKeywords.TOP))
                return CSSKeywords.ZERO_PERCENT;

            if (CSSValue.op_Equality(value, CSSKeywords.CENTER))
                return CSSKeywords.FIFTY_PERCENT;

            if (CSSValue.op_Equality(value, CSSKeywords.BOTTOM))
                return CSSKeywords.HUNDRED_PERCENT;

            throw CSSErrorFactory.invalidValue(value.getCSSText());
        }

        return value;
    }
}
