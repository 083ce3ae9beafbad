package com.aspose.cad.internal.Exceptions;

import com.aspose.cad.internal.F.aW;

/**
 * The exception that is thrown when one of the arguments provided to a method is not valid.
 */
public class ArgumentException extends SystemException {
    private static final long serialVersionUID = 6998194733006622236L;

    private static final String DEFAULT_MESSAGE = "Value does not fall within the expected range.";
    /**
     * The {0} placeholder is filled with paramName when getMessage appends the second line.
     */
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
    /**
     * paramName is kept apart from the message and only added when getMessage is called.
     */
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
        // A null or empty paramName leaves the message unchanged; otherwise it becomes two lines,
        // e.g. "bad\nParameter name: count".
        if (this.paramName != null && this.paramName.length() > 0) {
            return super.getMessage() + '\n'
                    + aW.a(PARAM_NAME_FORMAT, new Object[]{paramName});
        }
        return super.getMessage();
    }

    /**
     * Gets the name of the parameter that causes this exception.
     *
     * @return The name of the parameter that causes this exception.
     */
    public String getParamName() {
        return paramName;
    }

}
