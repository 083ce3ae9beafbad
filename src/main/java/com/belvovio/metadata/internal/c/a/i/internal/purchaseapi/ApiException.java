/*
 * Unchecked exception carrying an HTTP status code; ApiClient throws it with the response body on
 * a bad status, or with 401 and "not allowed" when verification fails.
 */
package com.belvovio.metadata.internal.c.a.i.internal.purchaseapi;

/**
 * Api exception
 */
public class ApiException extends RuntimeException {

    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

}
