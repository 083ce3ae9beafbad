/*
 * Reads and resolves object-position values as a list of position components. readValue turns the
 * token chain into one list item per token through the base reader. resolveValue pads a single
 * item with center, puts keyword pairs into horizontal-then-vertical order, and maps keywords to
 * percentages: left and top to 0%, center to 50%, right and bottom to 100%. Non-keyword values
 * pass through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.bundled.engine.pd.internal.collections.ObjectList;

public class ObjectPositionProperty extends CollectionTypeReader
{
    /**
     * Five position keywords, filled once at class load and shared by every instance;
     * getLookupTable hands out this same map, so a change to it is seen by every caller.
     */
    private static KeywordMap<CssValue> positionValues = new KeywordMap<CssValue>();

    static { positionValues.add("left", Colors.Left);
			positionValues.add("center", Colors.Center);
			positionValues.add("right", Colors.Right);
			positionValues.add("top", Colors.Top);
			positionValues.add("bottom", Colors.Bottom); }

    @Override
    public String getName()
    {
        return "object-position";
    }

    @Override
    public CodeType getKind()
    {
        return CodeType.ObjectPosition;
    }

    @Override
    public boolean isInheritable()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // Two 50% entries, the same result that resolving "center center" gives.
        CssValueList list = new CssValueList();
        list.addItem(Colors.Percent50);
        list.addItem(Colors.Percent50);
        return list;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable()
    {
        return positionValues;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver)
    {
        // The do-while reads the first token before testing, so token must not be null; later
        // tokens are reached through getNext and each becomes one item, so "left top" gives a
        // two-item list.
        CssValueList list = new CssValueList();
        do
        {
            list.addItem(super.readValue(token, resolver));
            token = token.getNext();
        } while (token != null);
        return list;
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String arg1, CssDeclarationBlock declarations, CssValue value, int arg4)
    {
        // Only the first two items are examined and rewritten below; any further items are kept as
        // they are.
        ObjectList items = new ObjectList<CssValue>((CssValueList)value);
        // A lone value gets center as its second item, so "right" becomes right center and
        // resolves to 100% 50%.
        if (items.size() == 1)
        {
            items.addItem(Colors.Center);
        }
        // If either item is not a keyword, no reordering happens: "left 20px" resolves to 0% 20px,
        // while "top 20px" throws from resolveHorizontal.
        if (!isEnumValue((CssValue)items.get_Item(0)) || !isEnumValue((CssValue)items.get_Item(1)))
        {
            items.set_Item(0, resolveHorizontal((CssValue)items.get_Item(0)));
            items.set_Item(1, resolveVertical((CssValue)items.get_Item(1)));

        }
        else if (items.get_Item(0) == Colors.Left || items.get_Item(0) == Colors.Right || items.get_Item(1) == Colors.Top || items.get_Item(1) == Colors.Bottom)
        {
            // Keywords already in horizontal-then-vertical order, as in "right bottom", give 100%
            // 100%; a pair such as "left left" also enters here and throws from resolveVertical.
            items.set_Item(0, resolveHorizontal((CssValue)items.get_Item(0)));
            items.set_Item(1, resolveVertical((CssValue)items.get_Item(1)));
        }
        else if (items.get_Item(0) == Colors.Top || items.get_Item(0) == Colors.Bottom || items.get_Item(1) == Colors.Left || items.get_Item(1) == Colors.Right)
        {
            // Vertical keyword given first: swap into horizontal/vertical order.
            CssValue horizontal = resolveHorizontal((CssValue)items.get_Item(1));
            // For "top left", item 1 (left) becomes the horizontal 0% and item 0 (top) the
            // vertical 0%.
            CssValue vertical = resolveVertical((CssValue)items.get_Item(0));
            items.set_Item(0, horizontal);
            items.set_Item(1, vertical);

        }
        else
        {
            // Reached when neither item is a side keyword, as with "center center", which gives
            // 50% 50%.
            items.set_Item(0, resolveHorizontal((CssValue)items.get_Item(0)));
            items.set_Item(1, resolveVertical((CssValue)items.get_Item(1)));

        }
        return new CssValueList(items);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%; any other keyword, such as top, throws
     * invalidValue, and non-keyword values are returned as they are.
     */
    private CssValue resolveHorizontal(CssValue value)
    {
        if (isEnumValue(value))
        {
            if (value == Colors.Left)
            {
                return Colors.Percent0;
            }
            if (value == Colors.Center)
            {
                return Colors.Percent50;
            }
            if (value == Colors.Right)
            {
                return Colors.Percent100;
            }
            throw CssExceptions.invalidValue(value.getStringValue());
        }
        return value;
    }

    /**
     * Maps top, center and bottom to 0%, 50% and 100%; left or right throws invalidValue.
     */
    private CssValue resolveVertical(CssValue value)
    {
        if (isEnumValue(value))
        {
            if (value == Colors.Top)
            {
                return Colors.Percent0;
            }
            if (value == Colors.Center)
            {
                return Colors.Percent50;
            }
            if (value == Colors.Bottom)
            {
                return Colors.Percent100;
            }
            throw CssExceptions.invalidValue(value.getStringValue());
        }
        return value;
    }

}
