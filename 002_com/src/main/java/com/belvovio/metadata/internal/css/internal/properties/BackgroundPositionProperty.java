/*
 * Describes background-position with a keyword table of five side names. Its parse turns a chain
 * of value nodes into one CssValueList by running the inherited single-value parse on each node in
 * turn. The background shorthand also reads this keyword table, through getKeywords, to sort its
 * words.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.css.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class BackgroundPositionProperty extends CssPropertyBase {
    /**
     * Keys are lowercase, and the background shorthand lowercases a word before looking it up
     * here.
     */
    private static final ColorMap<CssValue> positionKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "background-position";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.BACKGROUND_POSITION;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return positionKeywords;
    }

    // Parses every value of the chain into one list.
    @Override
    public CssValue parse(ValueNode value, CssEnvironment environment) {
        CssValueList v = new CssValueList();
        // The first node is parsed before getNext is checked, so value must not be null. Order is
        // kept: a chain of two nodes gives a list of two entries in that order.
        do {
            v.add(super.parse(value, environment));
        } while ((value = value.getNext()) != null);
        return v;
    }

    static {
        positionKeywords.put("left", CssKeywordValues.LEFT);
        positionKeywords.put("center", CssKeywordValues.CENTER);
        positionKeywords.put("right", CssKeywordValues.RIGHT);
        positionKeywords.put("top", CssKeywordValues.TOP);
        positionKeywords.put("bottom", CssKeywordValues.BOTTOM);
    }
}
