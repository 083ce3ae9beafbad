/*
 * Parses background-position as a list of values and computes it into a two-entry [horizontal,
 * vertical] list. The entries of that list are offsets, with the edge and center keywords turned
 * into 0%, 50% or 100%. parseValue collects one value per sibling node. computeValue supplies a
 * missing second value, detects keywords given vertical-first and swaps them, then maps each slot
 * through toHorizontalOffset or toVerticalOffset. A keyword that lands in the wrong axis makes
 * those helpers throw an invalid-keyword error.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ported.html.core.internal.propertytypes.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.html.core.internal.cssmodel.CssRuleContext;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssExceptions;
import com.belvovio.metadata.internal.ported.html.core.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssTerm;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.ported.html.core.internal.values.CssValues;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.core.system.collections.Generic.List;

public class BackgroundPositionProperty extends CssKeywordProperty {
    /**
     * Holds the five position keywords. It is also read by BackgroundShorthandProperty to route
     * bare words into background-position.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap();

    @Override
    public String getName() {
        return "background-position";
    }

    @Override
    public CssPropertyName getPropertyId() {
        return CssPropertyName.BACKGROUND_POSITION;
    }

    @Override
    public boolean isCss3Property() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // Builds a fresh two-entry list of PERCENT_0 on every call, so no caller shares a list
        // instance with another.
        CssValueList cssValueList = new CssValueList();
        cssValueList.addValue(CssValues.CssKeywords.PERCENT_0);
        cssValueList.addValue(CssValues.CssKeywords.PERCENT_0);
        return cssValueList;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver resolver) {
        // The do-while parses the given node before testing anything, so node must be non-null
        // because getNext is called on it. Each following sibling is then parsed by the inherited
        // keyword parser and appended in source order.
        CssValueList cssValueList = new CssValueList();
        do {
            cssValueList.addValue(super.parseValue(node, resolver));
            node = node.getNext();
        } while (node != null);
        return cssValueList;
    }

    @Override
    public CssValue computeValue(CssTerm nodes, StyleResolver resolver, String str, CssRuleContext ruleContext, CssValue value, int i) {
        // Requires value to be a CssValueList with at least one entry, since the cast and
        // get_Item(0) assume it. Entries beyond the second are kept unchanged.
        List<CssValue> values = new List((CssValueList) value);
        // A lone value gets CENTER as its second entry. For example, [TOP] becomes [TOP, CENTER].
        if (values.size() == 1) {
            values.addItem(CssValues.CssKeywords.CENTER);
        }
        if (isKeyword(values.get_Item(0)) && isKeyword(values.get_Item(1))) {
            // Runs only when neither keyword is already in its natural slot. Then [TOP, CENTER]
            // takes the swap branch and becomes [50%, 0%], while [CENTER, CENTER] takes the plain
            // branch and becomes [50%, 50%].
            if (values.get_Item(0) != CssValues.CssKeywords.LEFT && values.get_Item(0) != CssValues.CssKeywords.RIGHT && values.get_Item(1) != CssValues.CssKeywords.TOP && values.get_Item(1) != CssValues.CssKeywords.BOTTOM) {
                // Swapping is chosen when slot 0 holds a vertical keyword or slot 1 holds a
                // horizontal one. For example, [TOP, LEFT] becomes [0%, 0%].
                if (values.get_Item(0) == CssValues.CssKeywords.TOP || values.get_Item(0) == CssValues.CssKeywords.BOTTOM || values.get_Item(1) == CssValues.CssKeywords.LEFT || values.get_Item(1) == CssValues.CssKeywords.RIGHT) {
                    // keywords were given in vertical-then-horizontal order
                    CssValue horizontal = toHorizontalOffset(values.get_Item(1));
                    CssValue vertical = toVerticalOffset(values.get_Item(0));
                    values.set_Item(0, horizontal);
                    values.set_Item(1, vertical);
                } else {
                    values.set_Item(0, toHorizontalOffset(values.get_Item(0)));
                    values.set_Item(1, toVerticalOffset(values.get_Item(1)));
                }
            } else {
                // Reached when slot 0 is LEFT or RIGHT, or slot 1 is TOP or BOTTOM. No swap is
                // tried, so [BOTTOM, TOP] reaches toHorizontalOffset(BOTTOM) and throws.
                values.set_Item(0, toHorizontalOffset(values.get_Item(0)));
                values.set_Item(1, toVerticalOffset(values.get_Item(1)));
            }
        } else {
            // With a non-keyword in either slot, values keep their order. For example, [10px, TOP]
            // becomes [10px, 0%], while [TOP, 10px] throws because TOP is tried as a horizontal
            // offset.
            values.set_Item(0, toHorizontalOffset(values.get_Item(0)));
            values.set_Item(1, toVerticalOffset(values.get_Item(1)));
        }
        return new CssValueList(values);
    }

    /**
     * Maps LEFT, CENTER and RIGHT to 0%, 50% and 100%. Any other keyword, such as TOP, raises an
     * invalid-keyword error, and values that isKeyword rejects are returned as they are.
     */
    private CssValue toHorizontalOffset(CssValue value) {
        if (isKeyword(value)) {
            if (value == CssValues.CssKeywords.LEFT) {
                return CssValues.CssKeywords.PERCENT_0;
            }
            if (value == CssValues.CssKeywords.CENTER) {
                return CssValues.CssKeywords.PERCENT_50;
            }
            if (value == CssValues.CssKeywords.RIGHT) {
                return CssValues.CssKeywords.PERCENT_100;
            }
            throw CssExceptions.invalidKeyword(value.getText());
        }
        return value;
    }

    /**
     * Vertical counterpart of toHorizontalOffset. It maps TOP, CENTER and BOTTOM to 0%, 50% and
     * 100%, throws on LEFT or RIGHT, and passes non-keywords through.
     */
    private CssValue toVerticalOffset(CssValue value) {
        if (isKeyword(value)) {
            if (value == CssValues.CssKeywords.TOP) {
                return CssValues.CssKeywords.PERCENT_0;
            }
            if (value == CssValues.CssKeywords.CENTER) {
                return CssValues.CssKeywords.PERCENT_50;
            }
            if (value == CssValues.CssKeywords.BOTTOM) {
                return CssValues.CssKeywords.PERCENT_100;
            }
            throw CssExceptions.invalidKeyword(value.getText());
        }
        return value;
    }

    static {
        keywords.put("left", CssValues.CssKeywords.LEFT);
        keywords.put("center", CssValues.CssKeywords.CENTER);
        keywords.put("right", CssValues.CssKeywords.RIGHT);
        keywords.put("top", CssValues.CssKeywords.TOP);
        keywords.put("bottom", CssValues.CssKeywords.BOTTOM);
    }
}
