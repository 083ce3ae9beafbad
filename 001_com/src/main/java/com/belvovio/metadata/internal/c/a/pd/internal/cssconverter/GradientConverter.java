/*
 * Turns CSS function values into values for an image property. A function whose lower-cased name
 * is linear-gradient becomes a CssGradientValue built from its arguments. Any other function is
 * kept as an interned keyword of its CSS text. Values that are not functions go to the
 * ImagePropertyConverter base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssconverter;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ImagePropertyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSFontFeatureValue;
import com.belvovio.metadata.internal.c.a.pd.internal.gradients.CssGradientValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.style.PropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Keyword;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;

public class GradientConverter extends ImagePropertyConverter {
    /**
     * Name lookup table: indexOf gives 0 for linear-gradient, the only name it holds.
     */
    private static final AttributeNameSet gradientFunctions = new AttributeNameSet("linear-gradient");

    public GradientConverter(int rmlPropertyId) {
        super(rmlPropertyId);
    }

    @Override
    protected Value convertValue(CSSValue value, PropertyResolver resolver) {
        if (ValueConverter.isInstanceOf(value, CSSFontFeatureValue.class)) {
            CSSFontFeatureValue function = ValueConverter.castTo(value, CSSFontFeatureValue.class);
            // Lower-casing with the invariant culture lets LINEAR-GRADIENT or Linear-Gradient
            // match the set.
            int functionIndex = gradientFunctions.indexOf(StringHelper.toLowerInvariant(function.getName()));

            switch (functionIndex) {
                case 0:
                    return new CssGradientValue(function.getArguments());
            }
            // Reached by any function name other than linear-gradient; the function's full CSS
            // text is kept instead of the base conversion.
            return Keyword.intern(value.getCSSText());
        }
        return super.convertValue(value, resolver);
    }
}
