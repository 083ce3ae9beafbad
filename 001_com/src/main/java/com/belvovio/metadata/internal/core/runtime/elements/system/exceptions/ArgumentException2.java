/*
 * Argument error that can record the name of the offending parameter and adds that name on its own
 * line of the message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

import com.belvovio.metadata.internal.core.runtime.elements.internal.text.StringFormatter;

public class ArgumentException2 extends SystemError {
    /**
     * The name of the offending parameter; only the message-and-name constructor sets it.
     */
    private String paramName;

    public ArgumentException2() {
        super("Value does not fall within the expected range.");
    }

    public ArgumentException2(String message) {
        super(message);
    }

    public ArgumentException2(String message, Throwable cause) {
        super(message, cause);
    }

    public ArgumentException2(String message, String paramName) {
        super(message);

        this.paramName = paramName;
    }

    /**
     * The parameter line is added only when paramName is non-empty; for example, message "Bad"
     * with parameter "key" gives "Bad", a newline, then "Parameter name: key".
     */
    public String getMessage() {
        if (paramName == null || paramName.length() <= 0) {
            return super.getMessage();
        }

        return super.getMessage() + "\n" +
                StringFormatter.format("Parameter name: {0}", new Object[]{paramName});
    }
}
