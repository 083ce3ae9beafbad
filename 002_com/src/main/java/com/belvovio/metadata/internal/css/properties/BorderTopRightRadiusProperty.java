/*
 * Defines the non-inherited border-top-right-radius property, whose default is a one-item list
 * holding the zero keyword and whose parse gathers every token of the chain into one value list.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class BorderTopRightRadiusProperty extends CssCompositeProperty {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public int getId() {
        return 61;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return new CssValueList(CssKeywords.ZERO);
    }

    @Override
    public CssValue parse(CssToken token, CssContext context) {
        CssValueList list = new CssValueList();
        // Follows the token chain through getNext and parses each token with the inherited
        // single-value parse, keeping their order. A null start yields an empty list, and an
        // exception from any item aborts the whole value.
        for (; token != null; token = token.getNext()) {
            list.add(super.parse(token, context));
        }
        return list;
    }
}
