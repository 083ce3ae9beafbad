/*
 * Argument error that can remember the name of the offending parameter. Constructors without a
 * name leave paramName null, so getMessage returns only the stored message.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions;

import com.belvovio.metadata.internal.c.a.i.t.lp.aV;

public class ArgumentException extends SystemException {
    private static final long serialVersionUID = 6998194733006622236L;

    private static final String DEFAULT_MESSAGE = "Value does not fall within the expected range.";
    private static final String PARAM_NAME_FORMAT = "Parameter name: {0}";

    private String paramName;

    public ArgumentException() {
        super(DEFAULT_MESSAGE);
    }

    public ArgumentException(String message) {
        super(message);
    }

    public ArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    public ArgumentException(String message, String paramName) {
        super(message);
        this.paramName = paramName;
    }

    public ArgumentException(String message, String paramName, Throwable cause) {
        super(message, cause);
        this.paramName = paramName;
    }

    @Override
    public String getMessage() {
        // Null and empty names are treated alike. For example, message "Bad value" with name
        // "count" yields "Bad value", a newline, then the result of aV.a for PARAM_NAME_FORMAT and
        // "count".
        if (paramName != null && paramName.length() > 0) {
            return super.getMessage() + ("\n" + aV.a(PARAM_NAME_FORMAT, new Object[]{paramName}));
        } else {
            return super.getMessage();
        }
    }

    public String getParamName()
    {
        return paramName;
    }
}
