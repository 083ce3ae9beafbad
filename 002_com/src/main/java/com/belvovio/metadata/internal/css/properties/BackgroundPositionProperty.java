/*
 * Parses and resolves the background-position CSS property. parseValue collects one value per
 * token into a list, and the keyword-aware base class parses each token. resolvePosition then pads
 * a lone value with center and puts keyword pairs into horizontal-then-vertical order. It also
 * replaces the position keywords with 0%, 50% or 100% through the two private axis helpers, so
 * later stages see lengths or percentages.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.shaded.html.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.shaded.html.core.internal.model.CssValidityCheck;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssExpression;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;

public class BackgroundPositionProperty extends CompositeKeywordProperty
{
    private static final KeywordMap<CssValue> keywordMap = new KeywordMap<>();

    static
    {
        keywordMap.add("left", CssKeywords.LEFT);
        keywordMap.add("center", CssKeywords.CENTER);
        keywordMap.add("right", CssKeywords.RIGHT);
        keywordMap.add("top", CssKeywords.TOP);
        keywordMap.add("bottom", CssKeywords.BOTTOM);
    }

    public BackgroundPositionProperty()
    {
    }

    @Override
    public String getPropertyName()
    {
        return "background-position";
    }

    @Override
    public int getPropertyId()
    {
        return 23;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        CssValueList valueList = new CssValueList();
        valueList.add(CssKeywords.PERCENT_0);
        valueList.add(CssKeywords.PERCENT_0);
        return valueList;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap()
    {
        return keywordMap;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        CssValueList valueList = new CssValueList();
        // The do-while parses the first token before testing, so token must not be null; each
        // token in the chain adds exactly one entry.
        do
        {
            valueList.add(super.parseValue(token, context));
            token = token.getNext();
        }
        while (token != null);
        return valueList;
    }

    @Override
    public CssValue resolvePosition(CssExpression expression, CssContext context, String text, CssValidityCheck check, CssValue value, int index)
    {
        ItemList<CssValue> list = new ItemList<>((CssValueList) value);
        // A single value gets center as its vertical partner, e.g. right becomes [right, center]
        // and then [100%, 50%].
        if (list.size() == 1)
        {
            list.addItem(CssKeywords.CENTER);
        }
        if (isKeyword((CssValue) list.get_Item(0)) && isKeyword((CssValue) list.get_Item(1)))
        {
            // Horizontal-first order is detected from either slot, e.g. center top matches on the
            // second entry and resolves to [50%, 0%]. A keyword on the wrong axis, as in left
            // right, reaches toLogicalVertical and throws an invalid-value error.
            if (list.get_Item(0) == CssKeywords.LEFT || list.get_Item(0) == CssKeywords.RIGHT || list.get_Item(1) == CssKeywords.TOP || list.get_Item(1) == CssKeywords.BOTTOM)
            {
                list.set_Item(0, toLogicalHorizontal((CssValue) list.get_Item(0)));
                list.set_Item(1, toLogicalVertical((CssValue) list.get_Item(1)));
            }
            else if (list.get_Item(0) == CssKeywords.TOP || list.get_Item(0) == CssKeywords.BOTTOM || list.get_Item(1) == CssKeywords.LEFT || list.get_Item(1) == CssKeywords.RIGHT)
            {
                // Keywords given in vertical-then-horizontal order are swapped
                CssValue horizontal = toLogicalHorizontal((CssValue) list.get_Item(1));
                // For example top alone, padded to [top, center], lands here and yields [50%, 0%].
                // Both results are computed before either slot is written, since writing slot 0
                // first would lose the original entry.
                CssValue vertical = toLogicalVertical((CssValue) list.get_Item(0));
                list.set_Item(0, horizontal);
                list.set_Item(1, vertical);
            }
            else
            {
                // Two keywords without a side keyword, such as center center, fall through to here
                // and give [50%, 50%].
                list.set_Item(0, toLogicalHorizontal((CssValue) list.get_Item(0)));
                list.set_Item(1, toLogicalVertical((CssValue) list.get_Item(1)));
            }
        }
        else
        {
            // With a non-keyword present no swap is tried and slot 0 is treated as horizontal. So
            // 10px top gives [10px, 0%], while top 10px throws in toLogicalHorizontal.
            list.set_Item(0, toLogicalHorizontal((CssValue) list.get_Item(0)));
            list.set_Item(1, toLogicalVertical((CssValue) list.get_Item(1)));
        }
        return new CssValueList(list);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%. Any other keyword, such as top, throws, and
     * non-keyword values such as lengths pass through unchanged.
     */
    private CssValue toLogicalHorizontal(CssValue value)
    {
        if (isKeyword(value))
        {
            if (value == CssKeywords.LEFT)
            {
                return CssKeywords.PERCENT_0;
            }
            if (value == CssKeywords.CENTER)
            {
                return CssKeywords.PERCENT_50;
            }
            if (value == CssKeywords.RIGHT)
            {
                return CssKeywords.PERCENT_100;
            }
            throw CssErrors.invalidValue(value.getCssText());
        }
        return value;
    }

    /**
     * Vertical counterpart: top, center and bottom become 0%, 50% and 100%. Other keywords throw,
     * and non-keywords are returned as they are.
     */
    private CssValue toLogicalVertical(CssValue value)
    {
        if (isKeyword(value))
        {
            if (value == CssKeywords.TOP)
            {
                return CssKeywords.PERCENT_0;
            }
            if (value == CssKeywords.CENTER)
            {
                return CssKeywords.PERCENT_50;
            }
            if (value == CssKeywords.BOTTOM)
            {
                return CssKeywords.PERCENT_100;
            }
            throw CssErrors.invalidValue(value.getCssText());
        }
        return value;
    }
}
