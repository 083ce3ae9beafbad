/*
 * Reports timestamp failures as a DecodeException and carries an integer error code that callers
 * can read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.timestamp;

public class TimestampException extends com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DecodeException {

    private static final long serialVersionUID = -852012563913291218L;
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }


    public TimestampException(String message) {
        super(message);
        // -1 marks that no specific code was supplied.
        this.errorCode = -1;
    }

    public TimestampException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * errorCode is not set here, so it keeps the int default of 0 rather than -1.
     */
    public TimestampException(String message, Exception inner) {
        super(message, inner);
    }
}
