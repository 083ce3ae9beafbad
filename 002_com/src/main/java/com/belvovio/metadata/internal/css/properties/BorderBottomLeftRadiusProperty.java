/*
 * Describes border-bottom-left-radius as a non-inherited composite property. Its parsed value is a
 * list with one entry per token, and the base class parses each token.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValueList;
import com.belvovio.metadata.internal.shaded.html.core.internal.values.CssValues.CssKeywords;

public class BorderBottomLeftRadiusProperty extends CssCompositeProperty
{
    public BorderBottomLeftRadiusProperty()
    {
    }

    @Override
    public String getPropertyName()
    {
        return "border-bottom-left-radius";
    }

    @Override
    public int getPropertyId()
    {
        return 35;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        // The initial value is a one-entry list holding zero, matching the list shape that
        // parseValue produces.
        return new CssValueList(CssKeywords.ZERO);
    }

    @Override
    public CssValue parseValue(CssToken token, CssContext context)
    {
        CssValueList valueList = new CssValueList();
        // Unlike a do-while, this loop tolerates a null token and then returns an empty list; each
        // remaining token adds one entry in order.
        while (token != null)
        {
            valueList.add(super.parseValue(token, context));
            token = token.getNext();
        }
        return valueList;
    }
}
