package com.belvovio.metadata.internal.c.a.pd.internal.settings;

/**
 * Service Exception.
 */
class ServiceException extends RuntimeException {
    /**
     * A single error message.
     */
    private String message;

    /**
     * The status code.
     */
    private int code;

    /**
     * A array of error details.
     */
    private String[] details;

    /**
     * Initializes a new instance of the ServiceException class.
     */
    public ServiceException() {
        super();
    }

    /**
     * Initializes a new instance of the ServiceException class.
     *
     * @param message The error message text.
     */
    public ServiceException(String message) {
        // Stores the message both in the superclass and in the field, so getMessage returns it.
        super(message);
        this.message = message;
    }

    /**
     * Initializes a new instance of the ServiceException class.
     *
     * @param statusCode The status code.
     */
    public ServiceException(int statusCode) {
        super();
        this.code = statusCode;
    }

    /**
     * Initializes a new instance of the ServiceException class.
     *
     * @param statusCode    The status code.
     * @param errorMessage  The error message text.
     * @param innerException The inner exception.
     */
    public ServiceException(int statusCode, String errorMessage, Throwable innerException) {
        // Stores the message both in the superclass and in the field, so getMessage and the cause
        // chain agree.
        super(errorMessage, innerException);
        this.message = errorMessage;
        this.code = statusCode;
    }

    /**
     * Initializes a new instance of the ServiceException class.
     *
     * @param statusCode    The status code.
     * @param errorDetails   The error details list.
     * @param errorMessage  The error message text.
     * @param innerException The inner exception.
     */
    public ServiceException(int statusCode, String[] errorDetails, String errorMessage,
                            Throwable innerException) {
        super(errorMessage, innerException);
        this.message = errorMessage;
        this.code = statusCode;
        this.details = errorDetails;
    }

    /**
     * Initializes a new instance of the ServiceException class.
     *
     * @param statusCode   The status code.
     * @param errorMessage The error message text.
     */
    public ServiceException(int statusCode, String errorMessage) {
        super(errorMessage);
        this.message = errorMessage;
        this.code = statusCode;
    }

    /**
     * Initializes a new instance of the ServiceException class.
     *
     * @param statusCode   The status code.
     * @param errorDetails  The error details.
     * @param errorMessage The error message text.
     */
    public ServiceException(int statusCode, String[] errorDetails, String errorMessage) {
        super(errorMessage);
        this.message = errorMessage;
        this.code = statusCode;
        this.details = errorDetails;
    }

    /**
     * Initializes a new instance of the ServiceException class.
     *
     * @param statusCode   The status code.
     * @param errorDetails The error details.
     */
    public ServiceException(int statusCode, String[] errorDetails) {
        // No message is given, so getMessage returns null.
        this.code = statusCode;
        this.details = errorDetails;
    }

    /**
     * The error message.
     *
     * @return The error message.
     */
    @Override
    public String getMessage() {
        // Returns only the field, never the superclass message, so the result is null for the
        // no-argument and status-only constructors.
        return this.message;
    }

    /**
     * Sets the error message.
     * @param value The error message.
     */
    public void setMessage(String value) {
        // Changes only what getMessage returns; the message held by the superclass is left as it
        // was.
        this.message = value;
    }

    /**
     * The status code.
     *
     * @return The status code.
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Sets the status code.
     *
     * @param value The status code.
     */
    public void setCode(int value) {
        this.code = value;
    }
}
