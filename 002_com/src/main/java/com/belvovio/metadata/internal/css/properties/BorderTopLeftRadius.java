/*
 * Defines border-top-left-radius, id 60, whose default is a one-item list holding ZERO.
 * expandValues follows the token chain through getNext, expands each token with the base class and
 * collects the results into one CssValueList. One or two tokens from BorderRadius thus give a list
 * of one or two values.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssCompositeProperty;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class BorderTopLeftRadius extends CssCompositeProperty
{
    @Override
    public String getCssName()
    {
        return "border-top-left-radius";
    }

    @Override
    public int getId()
    {
        return 60;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // A new list is built on every call, so callers never share one default instance.
        return new CssValueList(CssValues.CssKeywords.ZERO);
    }

    @Override
    public CssValue expandValues(CssToken token, CssContext context)
    {
        CssValueList _sv = new CssValueList();
        CssToken _st = token;
        // A null token skips the loop and yields an empty list.
        while (_st != null)
        {
            _sv.add(super.expandValues(_st, context));
            _st = _st.getNext();
        }

        return (CssValue)_sv;
    }
}
