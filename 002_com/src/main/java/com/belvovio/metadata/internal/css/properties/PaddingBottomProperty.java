/*
 * Defines padding-bottom as a non-inherited length property that defaults to ZERO. parse keeps
 * whatever the length parser returns but rejects negative lengths and percentages.
 */
package com.belvovio.metadata.internal.css.properties;

public class PaddingBottomProperty extends com.belvovio.metadata.internal.common.html.engine.internal.propertytypes.LengthProperty
{
    @Override
    public String getName()
    {
        return "padding-bottom";
    }

    @Override
    public int getId()
    {
        return 199;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue getDefaultValue()
    {
        return com.belvovio.metadata.internal.common.html.engine.internal.values.Constants.Keywords.ZERO;
    }

    @Override
    public com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue parse(final com.belvovio.metadata.internal.css.parser.CssToken token, final com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext context)
    {
        final com.belvovio.metadata.internal.common.html.engine.internal.values.CssValue value = super.parse(token, context);
        // Results that do not cast to NumericValue, such as keywords, skip the sign check and are
        // returned unchanged.
        final com.belvovio.metadata.internal.common.html.engine.internal.primitives.NumericValue numericValue = com.belvovio.metadata.internal.convert.TypeConverter.castTo(value, com.belvovio.metadata.internal.common.html.engine.internal.primitives.NumericValue.class);
        // Only LengthValue and PercentageValue results are range-checked, using the number read
        // for the value's own kind. For example, -5px or -10% throws invalidValue with the value's
        // text, while zero and positive values pass.
        if (numericValue != null && (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(numericValue, com.belvovio.metadata.internal.common.html.engine.internal.primitives.LengthValue.class) || com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(numericValue, com.belvovio.metadata.internal.common.html.engine.internal.primitives.PercentageValue.class)) && numericValue.getValueOf(numericValue.getKind()) < 0.0f)
        {
            throw com.belvovio.metadata.internal.css.parser.CssErrors.invalidValue(numericValue.getText());
        }
        return value;
    }
}
