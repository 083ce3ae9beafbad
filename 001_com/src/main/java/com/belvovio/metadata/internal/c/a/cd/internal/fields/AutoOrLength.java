/*
 * Wraps a CSS value that is either the auto keyword or a length, deciding once in the constructor
 * which of the two it is. isAuto is true only when no length was built.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValue;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValues;

/**
 * Either the keyword auto or a length.
 */
public class AutoOrLength extends ValueBase {
    private boolean auto;
    private ValueFactory length;

    private AutoOrLength(CssValue value) {
        super(value);
        // For auto, length stays null.
        if (value == CssValues.CssKeywords.AUTO) {
            // Auto is matched by identity with the shared keyword object, not by comparing text.
            auto = true;
        }
        else {
            length = ValueFactory.create(value);
        }
    }

    public static AutoOrLength parse(CssValue value) {
        return new AutoOrLength(value);
    }

    public boolean isAuto() {
        return auto;
    }

    public ValueFactory getLength() {
        return length;
    }
}
