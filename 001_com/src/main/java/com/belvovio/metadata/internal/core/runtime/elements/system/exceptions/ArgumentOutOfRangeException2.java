/*
 * Out-of-range argument error that can carry the parameter name and the rejected value, both of
 * which are added to the message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;

public class ArgumentOutOfRangeException2 extends ArgumentException2 {
    /**
     * The rejected value; only the three-argument constructor sets it.
     */
    private Object actualValue;

    public ArgumentOutOfRangeException2() {
        super("Specified argument was out of the range of valid values.");
    }

    public ArgumentOutOfRangeException2(String paramName) {
        super("Specified argument was out of the range of valid values.", paramName);
    }

    /**
     * This string is the message, while in the two-string constructor below the first string is
     * the parameter name.
     */
    public ArgumentOutOfRangeException2(String message, Throwable cause) {
        super(message, cause);
    }

    public ArgumentOutOfRangeException2(String paramName, String message) {
        super(message, paramName);
    }

    public ArgumentOutOfRangeException2(String paramName, Object actualValue, String message) {
        super(message, paramName);

        this.actualValue = actualValue;
    }

    /**
     * The base text, which may already include the parameter line, is followed by "Actual value
     * was v."; for example, parameter "index" and value 5 give the message, the "Parameter name:
     * index" line, and then "Actual value was 5.". A null value returns the base text unchanged.
     */
    @Override
    public String getMessage() {
        if (actualValue == null)
            return super.getMessage();

        String actualValueText = StringFormatter.format("Actual value was {0}.", new Object[]{actualValue});

        return (super.getMessage() == null)
                ? actualValueText
                : super.getMessage() + "\n" + actualValueText;
    }
}
