/*
 * A disposed-object error that can carry an object name, which getMessage adds on a second line.
 */
package com.belvovio.metadata.internal.c.a.n.s.exceptions;

import com.belvovio.metadata.internal.c.a.n.i.al.au;

/**
 * <p>Exception thrown when an operation is performed on a disposed object.
 */
public class ObjectDisposedException extends InvalidOperationException {
    private static final String DEFAULT_MESSAGE = "Cannot access a disposed object.";
    private static final String OBJECT_NAME_FORMAT = "Object name: '{0}'.";

    private String objectName;

    /**
     * Private, so callers must supply an object name or a message.
     */
    private ObjectDisposedException() {
        this(null, DEFAULT_MESSAGE);
    }

    /**
     * The single String is taken as the object name, not the message, so the message is the
     * default one.
     */
    public ObjectDisposedException(String objectName) {
        this(objectName, DEFAULT_MESSAGE);
    }

    /**
     * Leaves objectName null, so getMessage adds nothing and getObjectName returns "".
     */
    public ObjectDisposedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The order is object name first, then message.
     */
    public ObjectDisposedException(String objectName, String message) {
        super(message);
        this.objectName = objectName;
    }

    public String getMessage() {
        // A null or empty name leaves the base message unchanged.
        if (objectName != null && objectName.length() > 0)
            return super.getMessage() + "\n" + au.a(OBJECT_NAME_FORMAT, new Object[]{objectName});
        else
            return super.getMessage();
    }

    public String getObjectName() {
        return objectName == null ? "" : objectName;
    }
}
