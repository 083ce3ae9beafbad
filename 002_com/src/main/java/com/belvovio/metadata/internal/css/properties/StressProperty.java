/*
 * Defines the non-inherited stress property with STRESS_DEFAULT as its default. parse uses the
 * numeric parser and then allows only one kind of numeric result.
 */
package com.belvovio.metadata.internal.css.properties;

public class StressProperty extends com.belvovio.metadata.internal.common.html.engine.internal.propertytypes.NumericProperty
{
    @Override
    public String getName()
    {
        return "stress";
    }

    @Override
    public int getId()
    {
        return 236;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue getDefaultValue()
    {
        return com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.STRESS_DEFAULT;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue parse(final com.belvovio.metadata.internal.css.parser.CssToken token, final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context)
    {
        final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue value = super.parse(token, context);
        // Values of category 1 are cast to NumericValue, and among them only kind 1 is accepted.
        // Any other kind throws invalidValue with the value's text, and values of other categories
        // are returned without this check.
        if (value.getCategory() == 1)
        {
            final com.belvovio.metadata.internal.common.html.engine.internal.primitives.NumericValue numericValue = (com.belvovio.metadata.internal.common.html.engine.internal.primitives.NumericValue) value;
            if (numericValue.getKind() != 1)
            {
                throw com.belvovio.metadata.internal.css.parser.CssErrors.invalidValue(numericValue.getText());
            }
        }
        return value;
    }
}
