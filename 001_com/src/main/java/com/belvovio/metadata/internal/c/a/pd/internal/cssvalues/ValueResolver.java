/*
 * Parses a value and resolves bare numbers against a base function. convert multiplies a kind-0
 * number by the base function's numeric length, or wraps it in a ScaledValue when that length is
 * not numeric, then passes it to the inherited conversion. Every value from parseValue gets the
 * RETAIN and FORCE options. lookupValue reparses the label of the context's property for this
 * parser's id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Function;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Numeric2;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;

public class ValueResolver extends ValueParser.ParserBase {
    private CultureInfo culture;

    public ValueResolver(int codeValue) {
        super(codeValue);
        // A fixed culture, so the labels written by convert use the same number format under any
        // default locale.
        this.culture = CultureInfo.getCultureInfo("en-US");
    }

    public CssValue parseValue(ParseContext context, String text, ParseOptions options) {
        CssValue value = super.parseValue(context, text, options);
        value.getOptions().addOption(Keyword.of(118, "RETAIN"), true);
        value.getOptions().setOption(Keyword.of(53, "FORCE"), true);
        return value;
    }

    protected CssValue lookupValue(ParseContext context) {
        CssValue source = context.getProperty(this.propertyId);
        if (source != null) {
            String value = source.getLabel();
            if (value != null) return this.parseValue(context, value, context.getOptions());
        }
        return null;
    }

    public CssValue convert(CssValue property, ParseContext context, ParseOptions options) {
        Numeric2 numeric = property.asNumeric();
        if (numeric != null && numeric.getKind() == 0) {
            if (Operators.isInstanceOf(this.getBaseValue(context), Function.class)) {
                Length2 origin = ((Function) this.getBaseValue(context)).getLength();
                // Example: a factor of 1.5 with a numeric base length of 12 becomes 18.
                if (origin != null && origin.isNumber()) property = NumberUnits.fromDouble(numeric.toDouble() * origin.toDouble());
                else property = new ScaledValue(numeric.toDouble(), this.getBaseValue(context));
            }
            property = super.convert(property, context, options);
            // The label records the original factor, such as 1.5, not the product or the wrapped
            // value.
            property.setLabel(DoubleUtils.format(numeric.toDouble(), this.culture));
            return property;
        } else return super.convert(property, context, options);
    }
}
