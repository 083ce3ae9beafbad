package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when the value of an argument is outside the allowable range of
 * values (System.ArgumentOutOfRangeException).
 */
public class ArgumentOutOfRangeException extends ArgumentException {
    private Object actualValue;

    public ArgumentOutOfRangeException(String paramName) {
        super("Specified argument was out of the range of valid values.", paramName);
    }

    public ArgumentOutOfRangeException(String paramName, String message) {
        super(message, paramName);
    }

    public ArgumentOutOfRangeException(String paramName, Object actualValue, String message) {
        super(message != null ? message : "Specified argument was out of the range of valid values.", paramName);
        this.actualValue = actualValue;
    }

    public String getMessage() {
        String message = super.getMessage();
        if (actualValue == null) {
            return message;
        }
        return message + "\nActual value was " + actualValue + ".";
    }
}
