/*
 * Defines a non-inherited numeric property whose parsed value is always a list. Each token in the
 * chain goes through the inherited numeric parser and is appended in source order, and the default
 * is a one-element list holding ZERO.
 */
package com.belvovio.metadata.internal.css.properties;

public class BorderRadiusProperty extends com.belvovio.metadata.internal.common.html.engine.internal.propertytypes.NumericProperty
{
    @Override
    public String getName()
    {
        return "border-bottom-right-radius";
    }

    @Override
    public int getId()
    {
        return 36;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue getDefaultValue()
    {
        // The default is wrapped in a list so that it has the same shape as the values parse
        // returns.
        return new com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList(com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.ZERO);
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue parse(final com.belvovio.metadata.internal.css.parser.CssToken token, final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context)
    {
        com.belvovio.metadata.internal.css.parser.CssToken p = token;
        final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList sequenceValue = new com.belvovio.metadata.internal.common.html.engine.internal.values.CssValueList();
        // Walks the token chain through getNext until it reaches null, so a single token gives a
        // one-element list. An error thrown by super.parse for any one token aborts the whole
        // value.
        while (p != null)
        {
            sequenceValue.add(super.parse(p, context));
            p = p.getNext();
        }
        return sequenceValue;
    }
}
