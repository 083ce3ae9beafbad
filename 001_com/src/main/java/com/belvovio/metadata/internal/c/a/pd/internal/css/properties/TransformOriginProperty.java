/*
 * Parses and resolves transform-origin into an explicit pair of positions. parse puts each term of
 * the value into a CSSValueList, and resolveValue then turns that list into two items, horizontal
 * first and vertical second. Keywords become 0%, 50% or 100%, and items that fail isPrimitiveKind
 * pass through unchanged. The initial value is 50% 50%.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.lookup.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;

public class TransformOriginProperty extends LookupProperty {
    /**
     * Filled once at class load and shared by every instance; it mixes horizontal and vertical
     * keywords, and center is the only one valid on either axis.
     */
    private static final CssKeywordMap<CSSValue> keywordMap = new CssKeywordMap(CSSValue.class);

    static {
        keywordMap.put("left", CSSKeywords.LEFT);
        keywordMap.put("center", CSSKeywords.CENTER);
        keywordMap.put("right", CSSKeywords.RIGHT);
        keywordMap.put("top", CSSKeywords.TOP);
        keywordMap.put("bottom", CSSKeywords.BOTTOM);
    }

    @Override
    public String getName() {
        return "transform-origin";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.TRANSFORM_ORIGIN;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywordMap() {
        return keywordMap;
    }

    @Override
    public CSSValue parse(CSSTerm term, CascadeResolver resolver) {
        // Each term in the chain goes through the parent parse on its own, so "left top" yields a
        // two-item list. The do-while reads the first term before any null check, so term must not
        // be null on entry.
        CSSValueList valueList = new CSSValueList();

        do {
            valueList.add(super.parse(term, resolver));
            term = term.getNext();
        } while (term != null);

        return valueList;
    }

    @Override
    public CSSValue resolveValue(Element element, CascadeResolver resolver, String pseudoSelector, CssProperty property, CSSValue value, int index) {
        // Builds a GenericList from the parsed list, rewrites its first two positions, then wraps
        // the result in a new CSSValueList.
        GenericList<CSSValue> items = new GenericList(((CSSValueList) value));

        // A lone value gets center as its partner, so "top" becomes top center, which the second
        // branch below resolves to 50% 0%.
        if (items.size() == 1) {
            items.addItem(CSSKeywords.CENTER);
        }

        // Keyword order only needs sorting out when both items pass isPrimitiveKind; otherwise the
        // pair is read as horizontal then vertical.
        if (isPrimitiveKind(items.get_Item(0)) && isPrimitiveKind(items.get_Item(1))) {
            if (CSSValue.op_Equality(items.get_Item(0), CSSKeywords.TOP) && CSSValue.op_Equality(items.get_Item(1), CSSKeywords.LEFT)
                    || CSSValue.op_Equality(items.get_Item(0), CSSKeywords.LEFT) && CSSValue.op_Equality(items.get_Item(1), CSSKeywords.TOP)) {
                items.set_Item(0, CSSKeywords.PERCENT_0);
                items.set_Item(1, CSSKeywords.PERCENT_0);
            } else if (CSSValue.op_Equality(items.get_Item(0), CSSKeywords.TOP) && CSSValue.op_Equality(items.get_Item(1), CSSKeywords.CENTER)
                    || CSSValue.op_Equality(items.get_Item(0), CSSKeywords.CENTER) && CSSValue.op_Equality(items.get_Item(1), CSSKeywords.TOP)) {
                items.set_Item(0, CSSKeywords.PERCENT_50);
                items.set_Item(1, CSSKeywords.PERCENT_0);
            } else if (CSSValue.op_Equality(items.get_Item(0), CSSKeywords.TOP) && CSSValue.op_Equality(items.get_Item(1), CSSKeywords.RIGHT)
                    || CSSValue.op_Equality(items.get_Item(0), CSSKeywords.RIGHT) && CSSValue.op_Equality(items.get_Item(1), CSSKeywords.TOP)) {
                items.set_Item(0, CSSKeywords.PERCENT_100);
                items.set_Item(1, CSSKeywords.PERCENT_0);
            } else if (CSSValue.op_Equality(items.get_Item(0), CSSKeywords.LEFT) || CSSValue.op_Equality(items.get_Item(0), CSSKeywords.RIGHT)
                    || CSSValue.op_Equality(items.get_Item(1), CSSKeywords.TOP) || CSSValue.op_Equality(items.get_Item(1), CSSKeywords.BOTTOM)) {
                // Reached when the pair is already horizontal then vertical; for instance "left"
                // alone becomes left center and resolves to 0% 50%.
                items.set_Item(0, toHorizontalPercent(items.get_Item(0)));
                items.set_Item(1, toVerticalPercent(items.get_Item(1)));
            } else if (CSSValue.op_Equality(items.get_Item(0), CSSKeywords.TOP) || CSSValue.op_Equality(items.get_Item(0), CSSKeywords.BOTTOM)
                    || CSSValue.op_Equality(items.get_Item(1), CSSKeywords.LEFT) || CSSValue.op_Equality(items.get_Item(1), CSSKeywords.RIGHT)) {
                // vertical keyword given first: swap the pair
                CSSValue item0 = toHorizontalPercent(items.get_Item(1));
                // Example: "bottom left" matches none of the branches above, so item0 =
                // horizontal(left) = 0% and item1 = vertical(bottom) = 100%, giving 0% 100%.
                // Without the swap, toHorizontalPercent would throw on bottom.
                CSSValue item1 = toVerticalPercent(items.get_Item(0));
                items.set_Item(0, item0);
                items.set_Item(1, item1);
            } else {
                // Of the keywords in the map, only center center reaches here, giving 50% 50%; any
                // other primitive item makes the conversion throw.
                items.set_Item(0, toHorizontalPercent(items.get_Item(0)));
                items.set_Item(1, toVerticalPercent(items.get_Item(1)));
            }
        } else {
            // Each side is converted for its own axis, so a primitive keyword in the wrong place,
            // such as top first next to a non-primitive item, reaches toHorizontalPercent and
            // throws.
            items.set_Item(0, toHorizontalPercent(items.get_Item(0)));
            items.set_Item(1, toVerticalPercent(items.get_Item(1)));
        }

        return new CSSValueList(items);
    }

    @Override
    public CSSValue getInitialValue() {
        CSSValueList result = new CSSValueList();
        result.add(CSSKeywords.PERCENT_50);
        result.add(CSSKeywords.PERCENT_50);

        return result;
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%. Any other item that passes isPrimitiveKind
     * is rejected through CSSErrorFactory.invalidValue, and items that fail the check are returned
     * unchanged.
     */
    private CSSValue toHorizontalPercent(CSSValue value) {
        if (isPrimitiveKind(value)) {
            if (CSSValue.op_Equality(value, CSSKeywords.LEFT)) {
                return CSSKeywords.PERCENT_0;
            } else if (CSSValue.op_Equality(value, CSSKeywords.CENTER)) {
                return CSSKeywords.PERCENT_50;
            } else if (CSSValue.op_Equality(value, CSSKeywords.RIGHT)) {
                return CSSKeywords.PERCENT_100;
            }

            throw CSSErrorFactory.invalidValue(value.getCSSText());
        }

        return value;
    }

    /**
     * Vertical counterpart: top, center and bottom map to 0%, 50% and 100%, other primitive items
     * are rejected, and the rest are returned as given.
     */
    private CSSValue toVerticalPercent(CSSValue value) {
        if (isPrimitiveKind(value)) {
            if (CSSValue.op_Equality(value, CSSKeywords.TOP)) {
                return CSSKeywords.PERCENT_0;
            } else if (CSSValue.op_Equality(value, CSSKeywords.CENTER)) {
                return CSSKeywords.PERCENT_50;
            } else if (CSSValue.op_Equality(value, CSSKeywords.BOTTOM)) {
                return CSSKeywords.PERCENT_100;
            }

            throw CSSErrorFactory.invalidValue(value.getCSSText());
        }

        return value;
    }
}
