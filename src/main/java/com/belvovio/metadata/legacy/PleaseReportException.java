package com.belvovio.metadata.legacy;

/**
 * Signals an internal error that should be reported.
 *
 */
public class PleaseReportException extends RuntimeException {
    public PleaseReportException(String message) {
        super(message);
    }

    /**
     * Uses a fixed generic message when no detail is given.
     */
    public PleaseReportException() {
        super("error, please report");
    }
}
