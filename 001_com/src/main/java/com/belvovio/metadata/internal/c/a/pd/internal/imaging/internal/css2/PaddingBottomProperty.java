/*
 * Describes padding-bottom and rejects negative lengths while parsing. The base class first turns
 * the token into a value, and this class then inspects only results that are numeric lengths, so
 * keywords and other non-numeric values pass through unchanged. The initial value is the shared
 * scalarZero constant, and the property is reported as not inherited.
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
 * padding-bottom
 * Initial value:  0
 * Inherited value: no
 */
public class PaddingBottomProperty extends CssInheritedProperty {

    @Override
    public String getName() {
        return "padding-bottom";
    }

    @Override
    public CodeType getPropertyId() {
        return CodeType.PaddingBottom;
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
        // tryCast yields null when the parsed value is not a CssNumericValue, which skips the sign
        // check entirely.
        CssNumericValue length = ValueConverter.tryCast(value, CssNumericValue.class);
        if (length != null) {
            // Only CssIntLength and CssLength values are tested; other numeric kinds are returned
            // without a sign check.
            if (ValueConverter.isInstanceOf(length, CssIntLength.class)
                || ValueConverter.isInstanceOf(length, CssLength.class)) {
                // The value is read in its own unit, so no conversion takes place: -2px reads as
                // -2.0 and throws invalidPropertyValue with the value's text, while 3px reads as
                // 3.0 and is returned.
                if (length.getFloatValue(length.getUnitType()) < 0.0f) {
                    throw CssExceptions.invalidPropertyValue(length.toText());
                }
            }
        }
        return value;
    }
}
