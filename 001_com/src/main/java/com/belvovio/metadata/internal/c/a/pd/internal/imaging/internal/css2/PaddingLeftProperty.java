/*
 * Describes padding-left, the side that the padding shorthand fills with its fourth token, and
 * rejects negative lengths while parsing. Parsing is done by the base class, and this override
 * only adds a sign check on length results. It returns every other value as the base produced it.
 * The initial value is scalarZero, and the property is not inherited.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.CssInheritedProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssNumericValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parser.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

/**
 *  padding-left
 * Initial value: 0
 * Inherited value: no
 */
public class PaddingLeftProperty extends CssInheritedProperty {

    @Override
    public String getName() {
        return "padding-left";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.PaddingLeft;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.Colors.scalarZero;
    }

    @Override
    public CssValue parseValue(CssToken token, StyleResolver resolver) {
        CssValue value = super.parseValue(token, resolver);
        // A null from tryCast means the value is not numeric, for example a keyword, and it is
        // returned untouched.
        CssNumericValue length = ValueConverter.tryCast(value, CssNumericValue.class);
        if (length != null) {
            // Both integer and general lengths are covered; a numeric value of any other class
            // passes without checking.
            if (ValueConverter.isInstanceOf(length, CssIntLength.class)
                || ValueConverter.isInstanceOf(length, CssLength.class)) {
                // Reading the value in its own unit type compares the raw number with zero: -0.5em
                // gives -0.5 and throws, and 0 or any positive amount is accepted.
                if (length.getFloatValue(length.getUnitType()) < 0.0f) {
                    throw CssExceptions.invalidPropertyValue(length.toText());
                }
            }
        }
        return value;
    }
}
