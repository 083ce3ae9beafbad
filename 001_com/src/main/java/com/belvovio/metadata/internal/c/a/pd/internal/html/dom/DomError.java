/*
 * Holds one DOM error report: a severity, a message, an error type, a related exception and
 * related data, and the DomLocator where the error occurred. All of these are set once by the
 * constructor and read through the IDomError getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

public class DomError implements IDomError {
    /**
     * Arguments are stored without checks, so any of them may be null; the fields are private and
     * have no setters, so the values never change after construction.
     */
    public DomError(byte severity, String message, String type, Object exception, Object data, DomLocator location) {
        this.severity = severity;
        this.message = message;
        this.type = type;
        this.relatedException = exception;
        this.relatedData = data;
        this.location = location;
    }

    private byte severity;
    private String message;
    private String type;
    private Object relatedException;
    private Object relatedData;
    private DomLocator location;

    @Override
    public byte getSeverity() {
        return severity;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Object getRelatedException() {
        return relatedException;
    }

    @Override
    public Object getRelatedData() {
        return relatedData;
    }

    @Override
    public DomLocator getLocation() {
        return location;
    }
}
