package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

/**
 * Parses object-position by feeding each term of a linked value chain through the base parser and
 * collecting the results into a single list. The keyword map of five position words is exposed
 * through getValueMap for the base parser and any other reader. Term order in the chain is kept in
 * the returned list.
 */
public class ObjectPositionProperty extends CssPropertyBase {
    /**
     * Shared static map of left, center, right, top and bottom, filled once when the class loads.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static {
        valueMap.put("left", CssKeywordValues.LEFT);
        valueMap.put("center", CssKeywordValues.CENTER);
        valueMap.put("right", CssKeywordValues.RIGHT);
        valueMap.put("top", CssKeywordValues.TOP);
        valueMap.put("bottom", CssKeywordValues.BOTTOM);
    }

    @Override
    public String getName() {
        return "object-position";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OBJECT_POSITION;
    }

    @Override
    public ColorMap<CssValue> getValueMap() {
        return valueMap;
    }

    @Override
    public CssValue parse(ValueNode input, CssEnvironment environment) {
        // Each term of the chain is parsed separately into one list
        CssValueList vl = new CssValueList();
        // The do-while parses the first node before testing anything, so input must be non-null on
        // entry.
        do {
            // Each node is parsed on its own, so a value such as left top becomes a two-entry list
            // in that order.
            vl.append(super.parse(input, environment));
            // Advancing through getNext walks the chain to its end. A single-term value stops
            // after one pass.
            input = input.getNext();
        }
        while (input != null);
        // A CssValueList is returned even for a single term, so callers never receive a bare value
        // from this property.
        return vl;
    }
}
