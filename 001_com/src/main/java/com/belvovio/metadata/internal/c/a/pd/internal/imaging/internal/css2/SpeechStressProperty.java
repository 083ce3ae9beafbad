/*
 * Describes the non-inherited stress property to ExtendedTypeReader, with a default of the
 * scalarFifty value. resolve takes the base class's result, and when its type code is 1 it
 * requires a primitive whose kind is also 1. Any other kind raises an invalid-property-value
 * exception carrying the value's text. Results with other type codes pass through untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resolvers.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.CodeType;

public class SpeechStressProperty extends ExtendedTypeReader {
    /**
     * Property name.
     */
    @Override
    public String getName() {
        return "stress";
    }

    /**
     * Style sheet item code.
     */
    @Override
    public CodeType getType() {
        return CodeType.Stress;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Default value.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssValues.Colors.scalarFifty;
    }

    /**
     * Resolves the value.
     */
    @Override
    public CssValue resolve(CssToken value, StyleResolver resolver) {
        CssValue result = super.resolve(value, resolver);
        if (result.getType() == 1) {
            // The cast holds only if each result with type code 1 is a CssPrimitiveValue; any
            // other class with that code would raise ClassCastException here.
            CssPrimitiveValue primitive = (CssPrimitiveValue) result;
            if (primitive.getKind() != 1) {
                throw CssExceptions.invalidPropertyValue(primitive.getText());
            }
        }

        return result;
    }
}
