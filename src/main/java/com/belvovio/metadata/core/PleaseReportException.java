/*
 * Unchecked exception whose no-argument form supplies a fixed request-to-report message.
 */
package com.belvovio.metadata.core;

public class PleaseReportException extends RuntimeException {
    public PleaseReportException(String message) {
        super(message);
    }
    public PleaseReportException() {
        super("error, please report");
    }
}
