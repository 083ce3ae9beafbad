/*
 * Parses object-position into a list of values and resolves it to a horizontal-then-vertical pair,
 * turning position keywords into percentages. parseValue collects one base-parsed value per token.
 * resolveValue pads a single value with center and reorders a keyword pair given vertical-first.
 * It then maps the first entry through resolveHorizontal and the second through resolveVertical.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.shared.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.shared.system.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.shared.system.internal.types.CssValidityCheck;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class ObjectPositionProperty extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "object-position";
    }

    @Override
    public int getPropertyId() {
        return 184;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // Two 50% entries, the same pair resolveValue returns for center center.
        CssValueList v = new CssValueList();
        v.add(CssValues.CssKeywords.PERCENT_50);
        v.add(CssValues.CssKeywords.PERCENT_50);
        return v;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context) {
        // The starting token is parsed before any check, so the token passed in must not be null.
        // The list ends when getNext returns null.
        CssValueList valueList = new CssValueList();
        while (true) {
            CssValue value = super.parseValue(token, context);
            valueList.add(value);
            token = token.getNext();
            if (token != null) {
            } else {
                return valueList;
            }
        }
    }

    @Override
    public CssValue resolveValue(CssExpression expression, CssContext context, String name, CssValidityCheck validity, CssValue value, int index) {
        // The value must be a CssValueList with at least one entry, because items 0 and 1 are read
        // below.
        ItemList vals = new ItemList<>((CssValueList) value);
        if (vals.size() == 1) {
            // A lone value gets center as its second entry, so 10px becomes 10px center and
            // resolves to 10px 50%.
            vals.addItem(CssValues.CssKeywords.CENTER);
        }
        if (isKeyword((CssValue) vals.get_Item(0)) && isKeyword((CssValue) vals.get_Item(1))) {
            // The swap test runs only when neither entry already sits in its own axis slot, that
            // is, when the first is not left or right and the second is not top or bottom.
            if (vals.get_Item(0) != CssValues.CssKeywords.LEFT && vals.get_Item(0) != CssValues.CssKeywords.RIGHT && vals.get_Item(1) != CssValues.CssKeywords.TOP && vals.get_Item(1) != CssValues.CssKeywords.BOTTOM) {
                // vertical keyword given first: swap the pair
                if (vals.get_Item(0) == CssValues.CssKeywords.TOP || vals.get_Item(0) == CssValues.CssKeywords.BOTTOM || vals.get_Item(1) == CssValues.CssKeywords.LEFT || vals.get_Item(1) == CssValues.CssKeywords.RIGHT) {
                    // Example: top alone becomes top center, passes both tests, swaps to center
                    // top and resolves to 50% 0%. top left likewise ends as 0% 0%.
                    CssValue temp = (CssValue) vals.get_Item(1);
                    vals.set_Item(1, (CssValue) vals.get_Item(0));
                    vals.set_Item(0, temp);
                    vals.set_Item(0, resolveHorizontal((CssValue) vals.get_Item(0)));
                    vals.set_Item(1, resolveVertical((CssValue) vals.get_Item(1)));
                } else {
                    vals.set_Item(0, resolveHorizontal((CssValue) vals.get_Item(0)));
                    vals.set_Item(1, resolveVertical((CssValue) vals.get_Item(1)));
                }
            } else {
                // Pairs already in order, such as left top, resolve in place. A mismatch such as
                // left left still reaches resolveVertical, which throws on left.
                vals.set_Item(0, resolveHorizontal((CssValue) vals.get_Item(0)));
                vals.set_Item(1, resolveVertical((CssValue) vals.get_Item(1)));
            }
        } else {
            // With a non-keyword in the pair nothing is reordered, so a keyword must already be on
            // its own axis. 10px top resolves, but top 10px throws in resolveHorizontal.
            vals.set_Item(0, resolveHorizontal((CssValue) vals.get_Item(0)));
            vals.set_Item(1, resolveVertical((CssValue) vals.get_Item(1)));
        }
        return new CssValueList(vals);
    }

    /**
     * Maps left, center and right to 0%, 50% and 100%. Any other keyword, such as top, throws, and
     * non-keyword values such as lengths are returned unchanged.
     */
    private CssValue resolveHorizontal(CssValue l) {
        if (isKeyword(l)) {
            if (l == CssValues.CssKeywords.LEFT) {
                return CssValues.CssKeywords.PERCENT_0;
            }
            if (l == CssValues.CssKeywords.CENTER) {
                return CssValues.CssKeywords.PERCENT_50;
            }
            if (l == CssValues.CssKeywords.RIGHT) {
                return CssValues.CssKeywords.PERCENT_100;
            }
            throw CssErrors.unexpectedKeyword(l.getCssText());
        }
        return l;
    }

    /**
     * Works like resolveHorizontal for the vertical axis: top, center and bottom map to 0%, 50%
     * and 100%, other keywords throw and non-keywords pass through.
     */
    private CssValue resolveVertical(CssValue l) {
        if (isKeyword(l)) {
            if (l == CssValues.CssKeywords.TOP) {
                return CssValues.CssKeywords.PERCENT_0;
            }
            if (l == CssValues.CssKeywords.CENTER) {
                return CssValues.CssKeywords.PERCENT_50;
            }
            if (l == CssValues.CssKeywords.BOTTOM) {
                return CssValues.CssKeywords.PERCENT_100;
            }
            throw CssErrors.unexpectedKeyword(l.getCssText());
        }
        return l;
    }

    static {
        keywords.put("left", CssValues.CssKeywords.LEFT);
        keywords.put("center", CssValues.CssKeywords.CENTER);
        keywords.put("right", CssValues.CssKeywords.RIGHT);
        keywords.put("top", CssValues.CssKeywords.TOP);
        keywords.put("bottom", CssValues.CssKeywords.BOTTOM);
    }
}
