/*
 * Defines border-top-right-radius, a non-inherited length-or-percentage property stored as a value
 * list whose initial value is a single zero. parseValue turns each sibling node of the declaration
 * into one list entry through the base-class parser.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.ext.lib.engine.internal.properties.CssLengthPercentageProperty;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.keywords.CssKeywords;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.ext.lib.engine.internal.values.CssValueList;

public class BorderTopRightRadius extends CssLengthPercentageProperty {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.BORDER_TOP_RIGHT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return new CssValueList(CssKeywords.ZERO);
    }

    @Override
    public CssValue parseValue(CssNode declarationSet, StyleResolver resolver) {
        CssValueList resultList = new CssValueList();
        CssNode current = declarationSet;
        // Walks the chain through getNext until it ends, keeping the source order. "2px 6px"
        // yields [2px, 6px], and no node at all yields an empty list.
        while (current != null) {
            CssValue value = super.parseValue(current, resolver);
            resultList.add(value);
            current = current.getNext();
        }

        return resultList;
    }
}
