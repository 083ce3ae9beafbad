/*
 * Implements fit-position as a keyword-or-value pair that is normalized to logical start, center
 * and end positions. parseValues turns each token in the chain into one entry of a CssValueList.
 * computeValue pads a single entry with CENTER, puts the pair in horizontal-then-vertical order,
 * and maps the keywords through toInlineSide and toBlockSide. Non-keyword entries pass through
 * unchanged.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.vendor.rendering.html.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.primitives.CssValidityCheck;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssExpression;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValueList;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

public class FitPositionProperty extends CompositeKeywordProperty {
    /**
     * Only these five keywords are recognized; the conversion helpers turn them into
     * POSITION_START, POSITION_CENTER and POSITION_END.
     */
    private static final KeywordMap<CssValue> fitPositionValues = new KeywordMap<CssValue>();

    static {
        fitPositionValues.add("left", CssValues.CssKeywords.LEFT);
        fitPositionValues.add("center", CssValues.CssKeywords.CENTER);
        fitPositionValues.add("right", CssValues.CssKeywords.RIGHT);
        fitPositionValues.add("top", CssValues.CssKeywords.TOP);
        fitPositionValues.add("bottom", CssValues.CssKeywords.BOTTOM);
    }

    @Override
    public java.lang.String getCssName() {
        return "fit-position";
    }

    @Override
    public int getPropertyId() {
        return 103;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // A new list is built on every call, so callers can modify the returned initial value
        // without affecting later calls.
        CssValueList list = new CssValueList();
        list.addValue(CssValues.CssKeywords.POSITION_START);
        list.addValue(CssValues.CssKeywords.POSITION_START);
        return list;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return fitPositionValues;
    }

    @Override
    public CssValue parseValues(CssToken value, CssContext context) {
        CssValueList values = new CssValueList();
        // The loop follows getNext until it reaches null and adds one parsed entry per token, so
        // the first token must be non-null.
        do {
            values.addValue(super.parseValues(value, context));
            value = value.getNext();
        } while (value != null);
        return values;
    }

    @Override
    public CssValue computeValue(CssExpression value, CssContext context, java.lang.String name, CssValidityCheck check, CssValue style, int flags) {
        // Works on the style argument rather than on value; style must be a CssValueList, such as
        // parseValues produces, or the cast throws. Only the first two entries are examined.
        ItemList<CssValue> values = new ItemList<CssValue>((CssValueList) style);
        // A single entry is padded with CENTER. For example, "top" becomes [TOP, CENTER], which
        // reaches the swap branch and yields [POSITION_CENTER, POSITION_START].
        if (values.size() == 1) {
            values.addItem(CssValues.CssKeywords.CENTER);
        }
        // Order is only inspected when both entries are keywords; if either is a length or other
        // value, the pair is taken as horizontal then vertical.
        if (isKeyword(values.get_Item(0)) && isKeyword(values.get_Item(1)))
            if (values.get_Item(0) == CssValues.CssKeywords.LEFT || values.get_Item(0) == CssValues.CssKeywords.RIGHT || values.get_Item(1) == CssValues.CssKeywords.TOP || values.get_Item(1) == CssValues.CssKeywords.BOTTOM) {
                values.set_Item(0, toInlineSide(values.get_Item(0)));
                values.set_Item(1, toBlockSide(values.get_Item(1)));
            } else if (values.get_Item(0) == CssValues.CssKeywords.TOP || values.get_Item(0) == CssValues.CssKeywords.BOTTOM || values.get_Item(1) == CssValues.CssKeywords.LEFT || values.get_Item(1) == CssValues.CssKeywords.RIGHT) {
                // vertical keyword given first: swap into horizontal-vertical order
                CssValue val0 = toInlineSide(values.get_Item(1));
                CssValue val1 = toBlockSide(values.get_Item(0));
                values.set_Item(0, val0);
                values.set_Item(1, val1);
            } else {
                // Covers keyword pairs that fix no order, such as center center, which maps to
                // [POSITION_CENTER, POSITION_CENTER].
                values.set_Item(0, toInlineSide(values.get_Item(0)));
                values.set_Item(1, toBlockSide(values.get_Item(1)));
            }
        else {
            values.set_Item(0, toInlineSide(values.get_Item(0)));
            values.set_Item(1, toBlockSide(values.get_Item(1)));
        }
        return new CssValueList(values);
    }

    /**
     * Converts a horizontal keyword to a logical position. A keyword that is not horizontal, such
     * as TOP arriving here after a "top top" pair was swapped, throws unexpectedValue.
     */
    private CssValue toInlineSide(CssValue value) {
        if (isKeyword(value)) {
            if (value == CssValues.CssKeywords.LEFT)
                return CssValues.CssKeywords.POSITION_START;
            else if (value == CssValues.CssKeywords.CENTER)
                return CssValues.CssKeywords.POSITION_CENTER;
            else if (value == CssValues.CssKeywords.RIGHT)
                return CssValues.CssKeywords.POSITION_END;
            else
                throw CssErrors.unexpectedValue(value.getCssText());
        } else
            return value;
    }

    /**
     * The vertical counterpart: TOP maps to POSITION_START and BOTTOM to POSITION_END. LEFT or
     * RIGHT in the second slot, as in "left left", throws unexpectedValue.
     */
    private CssValue toBlockSide(CssValue value) {
        if (isKeyword(value)) {
            if (value == CssValues.CssKeywords.TOP)
                return CssValues.CssKeywords.POSITION_START;
            else if (value == CssValues.CssKeywords.CENTER)
                return CssValues.CssKeywords.POSITION_CENTER;
            else if (value == CssValues.CssKeywords.BOTTOM)
                return CssValues.CssKeywords.POSITION_END;
            else
                throw CssErrors.unexpectedValue(value.getCssText());
        } else
            return value;
    }
}
