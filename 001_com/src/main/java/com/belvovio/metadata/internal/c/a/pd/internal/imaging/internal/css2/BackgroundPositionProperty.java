/*
 * Handles background-position. readValue turns a chain of tokens into a list of converted values.
 * resolveValue later turns that list into a horizontal, vertical pair in which position keywords
 * become percentages. The keyword table lets the base reader recognise left, center, right, top
 * and bottom. resolveHorizontal and resolveVertical map keywords to percentages for each axis and
 * reject a keyword used on the wrong axis.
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

public class BackgroundPositionProperty extends CollectionTypeReader {

    /**
     * Built once when the class loads and returned by getLookupTable; the background shorthand
     * borrows the BackgroundPosition reader's table to decide which keywords belong to position.
     */
    private final static KeywordMap<CssValue> positionKeywords;

    static {
        positionKeywords = new KeywordMap<CssValue>();
        positionKeywords.put("left", CssValues.Colors.left);
        positionKeywords.put("center", CssValues.Colors.center);
        positionKeywords.put("right", CssValues.Colors.right);
        positionKeywords.put("top", CssValues.Colors.top);
        positionKeywords.put("bottom", CssValues.Colors.bottom);
    }

    @Override
    public String getTypeName() {
        return "background-position";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.BackgroundPosition;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // A new list on each call holding 0% horizontal and 0% vertical, the same two-entry form
        // that resolveValue produces.
        CssValueList res = new CssValueList();
        res.add(CssValues.Colors.percent0);
        res.add(CssValues.Colors.percent0);
        return res;
    }

    @Override
    public KeywordMap<CssValue> getLookupTable() {
        return BackgroundPositionProperty.positionKeywords;
    }

    @Override
    public CssValue readValue(CssToken value, StyleResolver resolver) {
        CssValueList list = new CssValueList();
        // A do-while loop, so the first token is always read and callers must pass a non-null
        // token. Each token in the chain becomes one entry, in order; for example, left 10px gives
        // two entries.
        do {
            CssValue tok = super.readValue(value, resolver);
            list.add(tok);
            value = value.getNext();
        } while (value != null);
        return list;
    }

    @Override
    public CssValue resolveValue(CssContext context, StyleResolver resolver, String cascadeKey, CssDeclarationBlock block, CssValue value, int index) {
        // The cast requires a CssValueList, which is what readValue and getDefaultValue return.
        ObjectList<CssValue> list = new ObjectList<CssValue>(((CssValueList) value));
        // A single value gets center as its second entry, so top alone becomes [top, center].
        if (list.size() == 1) {
            list.addItem(CssValues.Colors.center);
        }
        CssValue tmp;
        // When both entries are keywords, their words decide which axis each one names. Otherwise
        // the first entry is taken as horizontal and the second as vertical; for example, right
        // 10px gives 100% 10px.
        if (this.isEnumValue(list.get_Item(0)) && (this.isEnumValue(list.get_Item(1)))) {
            // Left or right first, or top or bottom second, means the pair is already in
            // horizontal, vertical order, so left top gives 0% 0%. A wrong-axis partner, as in
            // left left, then fails in resolveVertical.
            if (list.get_Item(0) == CssValues.Colors.left || list.get_Item(0) == CssValues.Colors.right
                || list.get_Item(1) == CssValues.Colors.top || list.get_Item(1) == CssValues.Colors.bottom) {
                list.set_Item(0, resolveHorizontal(list.get_Item(0)));
                list.set_Item(1, resolveVertical(list.get_Item(1)));
            } else if (list.get_Item(0) == CssValues.Colors.top || list.get_Item(0) == CssValues.Colors.bottom
                || list.get_Item(1) == CssValues.Colors.left || list.get_Item(1) == CssValues.Colors.right) {
                // vertical keyword given first: swap the two
                tmp = resolveHorizontal(list.get_Item(1));
                // Top alone, already padded to [top, center], lands here: horizontal(center) is
                // 50% and vertical(top) is 0%, giving 50% 0%. Top left gives 0% 0%.
                CssValue tmp2 = resolveVertical(list.get_Item(0));
                list.set_Item(0, tmp);
                list.set_Item(1, tmp2);
            } else {
                list.set_Item(0, resolveHorizontal(list.get_Item(0)));
                list.set_Item(1, resolveVertical(list.get_Item(1)));
            }
        } else {
            list.set_Item(0, resolveHorizontal(list.get_Item(0)));
            list.set_Item(1, resolveVertical(list.get_Item(1)));
        }
        // Only the first two entries are converted; any further entries are copied unchanged into
        // the new list.
        return new CssValueList(list);
    }

    /**
     * Maps left to 0%, center to 50% and right to 100%. Values that are not keywords, such as
     * lengths, pass through unchanged.
     */
    private CssValue resolveHorizontal(CssValue value) {
        if (isEnumValue(value)) {
            if (value == CssValues.Colors.left) {
                return CssValues.Colors.percent0;
            } else if (value == CssValues.Colors.center) {
                return CssValues.Colors.percent50;
            } else if (value == CssValues.Colors.right) {
                return CssValues.Colors.percent100;
            }
            // Any other keyword, including top or bottom on this axis, is rejected with its
            // keyword in the error.
            throw CssExceptions.invalidValue(value.getKeyword());
        }
        return value;
    }

    /**
     * Vertical counterpart: top gives 0%, center 50% and bottom 100%, and left or right is
     * rejected.
     */
    private CssValue resolveVertical(CssValue value) {
        if (isEnumValue(value)) {
            if (value == CssValues.Colors.top) {
                return CssValues.Colors.percent0;
            } else if (value == CssValues.Colors.center) {
                return CssValues.Colors.percent50;
            } else if (value == CssValues.Colors.bottom) {
                return CssValues.Colors.percent100;
            }
            throw CssExceptions.invalidValue(value.getKeyword());
        }
        return value;
    }
}
