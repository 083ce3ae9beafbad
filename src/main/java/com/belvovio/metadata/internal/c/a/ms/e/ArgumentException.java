package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when an argument passed to a method is not valid (System.ArgumentException).
 */
public class ArgumentException extends I {
    private String paramName;

    public ArgumentException(String message) {
        super(message);
    }

    public ArgumentException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public ArgumentException(String message, String paramName) {
        super(message);
        this.paramName = paramName;
    }

    public String getMessage() {
        String message = super.getMessage();
        if (paramName == null || paramName.length() == 0) {
            return message;
        }
        return message + "\nParameter name: " + paramName;
    }
}
