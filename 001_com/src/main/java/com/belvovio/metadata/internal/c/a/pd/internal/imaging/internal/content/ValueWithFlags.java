/*
 * Splits a CSS value list into one length and two optional flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

import java.util.Iterator;

public class ValueWithFlags extends FillBase {
    /**
     * Stays null when the list holds only flags.
     */
    private LengthValue value;
    private boolean hasFlagOne;
    private boolean hasFlagTwo;

    private ValueWithFlags(CssValue source) {
        super(source);

        CssValueList values = (CssValueList) source;
        Iterator iterator = values.iterator();
        // Items may come in any order. The two flag constants are matched by reference, and every
        // other item is parsed as the length, so with several non-flag items the last one wins.
        // For example, flagOne then 10px sets hasFlagOne and the value 10px.
        while (iterator.hasNext()) {
            CssValue value = (CssValue) iterator.next();
            if (CssValues.Colors.flagOne == value) {
                this.hasFlagOne = true;
            } else if (CssValues.Colors.flagTwo == value) {
                this.hasFlagTwo = true;
            } else {
                this.value = LengthValue.parse(value);
            }
        }
    }

    public static ValueWithFlags of(CssValue source) {
        return new ValueWithFlags(source);
    }

    public LengthValue getValue() {
        return this.value;
    }

    public boolean hasFlagOne() {
        return this.hasFlagOne;
    }

    public boolean hasFlagTwo() {
        return this.hasFlagTwo;
    }
}
