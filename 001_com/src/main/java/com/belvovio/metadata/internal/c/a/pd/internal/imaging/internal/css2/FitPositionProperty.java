/*
 * Parses and resolves a two-part position value. readValue gathers every token of the declaration
 * into a list through the inherited reader, and resolveValue later turns that list into exactly
 * two leading entries: left, center and right become 0%, 50% and 100% in the first slot, and top,
 * center and bottom do the same in the second. resolveValue casts its parsed value to a value
 * list, so it expects the list that readValue built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class FitPositionProperty extends CollectionTypeReader {
    /**
     * Static, so one table is shared by every instance; only these five keywords are recognised.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.add("left", CssValues.Colors.left);
        keywords.add("center", CssValues.Colors.center);
        keywords.add("right", CssValues.Colors.right);
        keywords.add("top", CssValues.Colors.top);
        keywords.add("bottom", CssValues.Colors.bottom);
    }

    public FitPositionProperty() {
    }

    @Override
    public String getTypeName() {
        return "fit-position";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Item103;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return keywords;
    }

    @Override
    public CssValue getDefaultValue() {
        // A fresh list is built on each call, so callers never share one default; the result is
        // [0%, 0%].
        CssValueList valueList = new CssValueList();
        valueList.add(CssValues.Colors.percent0);
        valueList.add(CssValues.Colors.percent0);
        return valueList;
    }

    @Override
    public CssValue readValue(CssToken token, StyleResolver resolver) {
        CssValueList valueList = new CssValueList();
        // A do-while, so the first token is read before any null check and the loop stops when
        // next() returns null; each token goes through the inherited readValue.
        do {
            valueList.add(super.readValue(token, resolver));
            token = token.next();
        } while (token != null);
        return valueList;
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String propertyName, CssDeclarationBlock declarationBlock, CssValue parsedValue, int index) {
        ObjectList<CssValue> values = new ObjectList<CssValue>((CssValueList) parsedValue);

        // A lone value is paired with center, e.g. "right" becomes [right, center] and then [100%,
        // 50%]; from here on at least two entries are assumed, and any beyond two are left
        // unchanged.
        if (values.size() == 1)
            values.addItem(CssValues.Colors.center);

        if (isEnumValue(values.get_Item(0)) && isEnumValue(values.get_Item(1))) {
            // When a first-slot keyword comes first or a second-slot keyword comes second, the
            // order is kept: "left top" gives [0%, 0%].
            if (values.get_Item(0) == CssValues.Colors.left || values.get_Item(0) == CssValues.Colors.right || values.get_Item(1) == CssValues.Colors.top || values.get_Item(1) == CssValues.Colors.bottom) {
                values.set_Item(0, resolveStart(values.get_Item(0)));
                values.set_Item(1, resolveEnd(values.get_Item(1)));
            } else if (values.get_Item(0) == CssValues.Colors.top || values.get_Item(0) == CssValues.Colors.bottom || values.get_Item(1) == CssValues.Colors.left || values.get_Item(1) == CssValues.Colors.right) {
                CssValue a = resolveStart(values.get_Item(1));
                CssValue b = resolveEnd(values.get_Item(0));

                values.set_Item(0, a);
                values.set_Item(1, b);
            } else {
                values.set_Item(0, resolveStart(values.get_Item(0)));
                values.set_Item(1, resolveEnd(values.get_Item(1)));
            }
        } else {
            // When either entry is not a keyword value, no swap is tried, so "top 10px" throws
            // because top is not valid in the first slot.
            values.set_Item(0, resolveStart(values.get_Item(0)));
            values.set_Item(1, resolveEnd(values.get_Item(1)));
        }

        return new CssValueList(values);
    }

    /**
     * Maps a first-slot keyword to a percentage; top or bottom here throw invalidValue, and any
     * value for which isEnumValue is false is returned unchanged.
     */
    private CssValue resolveStart(CssValue value) {
        if (isEnumValue(value)) {
            if (value == CssValues.Colors.left)
                return CssValues.Colors.percent0;
            if (value == CssValues.Colors.center)
                return CssValues.Colors.percent50;
            if (value == CssValues.Colors.right)
                return CssValues.Colors.percent100;
            throw CssExceptions.invalidValue(value.getText());
        }
        return value;
    }

    /**
     * Maps a second-slot keyword the same way; left or right here throw, so "left left" fails in
     * this step.
     */
    private CssValue resolveEnd(CssValue value) {
        if (isEnumValue(value)) {
            if (value == CssValues.Colors.top)
                return CssValues.Colors.percent0;
            if (value == CssValues.Colors.center)
                return CssValues.Colors.percent50;
            if (value == CssValues.Colors.bottom)
                return CssValues.Colors.percent100;
            throw CssExceptions.invalidValue(value.getText());
        }
        return value;
    }
}
